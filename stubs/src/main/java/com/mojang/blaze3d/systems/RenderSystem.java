/*
 * Stand-in for Mojang's RenderSystem (host code, not part of the mod). It draws no pixels: it
 * keeps the scissor boxes (GUI coordinates, top-left origin, GUI scale 1, nested on a stack) and
 * records the text that Font draws and where.
 */
package com.mojang.blaze3d.systems;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public final class RenderSystem {
    /** Stand-in: one drawn text at its screen position; tooltip marks text drawn for a tooltip. */
    public record DrawnText(String text, int x, int y, boolean tooltip) {
    }

    private static final Deque<int[]> SCISSORS = new ArrayDeque<>();
    private static final List<DrawnText> DRAWN = new ArrayList<>();
    private static boolean tooltip;

    private RenderSystem() {
    }

    /** Clips drawing to the box; a nested box is cut to the box around it. */
    public static void enableScissor(int x, int y, int width, int height) {
        int x1 = x, y1 = y, x2 = x + width, y2 = y + height;
        int[] outer = SCISSORS.peek();
        if (outer != null) {
            x1 = Math.max(x1, outer[0]);
            y1 = Math.max(y1, outer[1]);
            x2 = Math.min(x2, outer[2]);
            y2 = Math.min(y2, outer[3]);
        }
        SCISSORS.push(new int[] {x1, y1, x2, y2});
    }

    /** Ends the innermost scissor box; the one around it applies again. */
    public static void disableScissor() {
        SCISSORS.poll();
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
        int[] box = SCISSORS.peek();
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
