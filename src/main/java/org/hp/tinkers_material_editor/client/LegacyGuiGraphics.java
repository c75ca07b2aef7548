package org.hp.tinkers_material_editor.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

/**
 * The drawing calls of the editor screens, in the shape of the later GuiGraphics, carried out with
 * the 1.19.2 calls on the PoseStack, the Font, the item renderer and the screen. One instance
 * lives for one frame.
 */
final class LegacyGuiGraphics {
    private final PoseStack pose;
    private final Screen screen;
    /**
     * Open scissor areas as {x1, y1, x2, y2}, each already cut to the one below it.
     */
    private final Deque<int[]> scissors = new ArrayDeque<>();

    LegacyGuiGraphics(PoseStack pose, Screen screen) {
        this.pose = pose;
        this.screen = screen;
    }

    /**
     * Every draw below goes through this stack, so a translate on it moves them.
     */
    PoseStack pose() {
        return this.pose;
    }

    /**
     * 1.19.2 draws at once and queues nothing, so there is nothing to flush.
     */
    void flush() {
    }

    /**
     * Edges, not sizes: x2 is the right edge and y2 the bottom edge.
     */
    void fill(int x1, int y1, int x2, int y2, int color) {
        GuiComponent.m_93172_(this.pose, x1, y1, x2, y2, color);
    }

    // Text is drawn with a shadow, as GuiGraphics.drawString does. The Font treats a colour with
    // no alpha as opaque.
    void drawString(Font font, String text, int x, int y, int color) {
        font.m_92750_(this.pose, text, x, y, color);
    }

    void drawString(Font font, Component text, int x, int y, int color) {
        font.m_92763_(this.pose, text, x, y, color);
    }

    void drawString(Font font, FormattedCharSequence text, int x, int y, int color) {
        font.m_92744_(this.pose, text, x, y, color);
    }

    void drawCenteredString(Font font, Component text, int centerX, int y, int color) {
        GuiComponent.m_93215_(this.pose, font, text, centerX, y, color);
    }

    /**
     * The 1.19.2 item renderer draws in screen space and ignores pose().
     */
    void renderItem(ItemStack stack, int x, int y) {
        Minecraft.m_91087_().m_91291_().m_115203_(stack, x, y);
    }

    void renderTooltip(Font font, List<FormattedCharSequence> lines, int mouseX, int mouseY) {
        this.screen.m_96617_(this.pose, lines, mouseX, mouseY);
    }

    void renderTooltip(Font font, Component text, int mouseX, int mouseY) {
        this.screen.m_96602_(this.pose, text, mouseX, mouseY);
    }

    /**
     * Clips to the area x1..x2, y1..y2 (edges) inside any area still open. Each call needs one
     * disableScissor, which brings the outer area back.
     */
    void enableScissor(int x1, int y1, int x2, int y2) {
        int[] area = {x1, y1, x2, y2};
        int[] outer = this.scissors.peek();
        if (outer != null) {
            // Example: (0,0,100,100) inside (50,20,200,80) clips to (50,20,100,80).
            area = new int[]{Math.max(x1, outer[0]), Math.max(y1, outer[1]), Math.min(x2, outer[2]), Math.min(y2, outer[3])};
        }
        this.scissors.push(area);
        applyScissor(area);
    }

    void disableScissor() {
        if (this.scissors.isEmpty()) return;
        this.scissors.pop();
        applyScissor(this.scissors.peek());
    }

    /**
     * The host holds one box at a time: the innermost open area, or none when no area is open.
     */
    private void applyScissor(int[] area) {
        if (area == null) {
            RenderSystem.disableScissor();
            return;
        }
        // An area that the outer one cuts away entirely keeps a size of 0 rather than a negative
        // one.
        RenderSystem.enableScissor(area[0], area[1], Math.max(0, area[2] - area[0]), Math.max(0, area[3] - area[1]));
    }
}
