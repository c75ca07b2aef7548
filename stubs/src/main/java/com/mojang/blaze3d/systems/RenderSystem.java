/*
 * Stand-in for Mojang's RenderSystem (host code, not part of the mod). It draws no pixels: it
 * keeps the scissor box (GUI coordinates, top-left origin, GUI scale 1) and records the text that
 * Font draws and where.
 */
package com.mojang.blaze3d.systems;

import java.util.ArrayList;
import java.util.List;

public final class RenderSystem {
    /** Stand-in: one drawn text at its screen position; tooltip marks text drawn for a tooltip. */
    public record DrawnText(String text, int x, int y, boolean tooltip) {
    }

    private static int[] scissor;
    private static final List<DrawnText> DRAWN = new ArrayList<>();
    private static boolean tooltip;

    private RenderSystem() {
    }

    /** Clips drawing to the box. */
    public static void enableScissor(int x, int y, int width, int height) {
        scissor = new int[] {x, y, x + width, y + height};
    }

    /** Ends the clipping. */
    public static void disableScissor() {
        scissor = null;
    }

    /** Stand-in: marks the text recorded from now on as tooltip text (or not). */
    public static void setTooltip(boolean drawingTooltip) {
        tooltip = drawingTooltip;
    }

    /** Stand-in, used by Font: records text whose start point lies inside the current scissor box. */
    public static void recordText(String text, int x, int y) {
        if (text == null || text.isEmpty()) {
            return;
        }
        int[] box = scissor;
        if (box != null && (x < box[0] || x >= box[2] || y < box[1] || y >= box[3])) {
            return;
        }
        DRAWN.add(new DrawnText(text, x, y, tooltip));
    }

    /** Stand-in: the text recorded since the last clearDrawnText(), in drawing order. */
    public static List<DrawnText> drawnText() {
        return List.copyOf(DRAWN);
    }

    /** Stand-in: forgets the recorded text. */
    public static void clearDrawnText() {
        DRAWN.clear();
    }
}
