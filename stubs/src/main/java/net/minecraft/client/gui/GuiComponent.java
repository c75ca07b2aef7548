/*
 * Stand-in for Minecraft's GuiComponent (host code, not part of the mod): the static drawing
 * helpers of screens and widgets. Fills draw nothing; strings go through Font, which records them.
 */
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.network.chat.Component;

public abstract class GuiComponent {

    /** fill: no pixels in the stand-in, so nothing is recorded. */
    public static void m_93172_(PoseStack pose, int x1, int y1, int x2, int y2, int color) {
    }

    /** drawCenteredString(Component): centred on cx. */
    public static void m_93215_(PoseStack pose, Font font, Component text, int cx, int y, int color) {
        font.m_92763_(pose, text, cx - font.m_92852_(text) / 2, y, color);
    }
}
