/*
 * Stand-in for Minecraft's Font (host code, not part of the mod): every character is 6 px wide
 * and a line 9 px high; text is wrapped at spaces (or cut where a word is too long), and drawing
 * only records the text and its position (pose translation added) in RenderSystem.
 */
package net.minecraft.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    /** Stand-in: the width of every character. */
    public static final int CHAR_WIDTH = 6;

    /** lineHeight */
    public final int f_92710_ = 9;

    /** width(String) */
    public int m_92895_(String text) {
        return text == null ? 0 : text.length() * CHAR_WIDTH;
    }

    /** width(FormattedText) */
    public int m_92852_(FormattedText text) {
        return m_92895_(text.getString());
    }

    /** width(FormattedCharSequence) */
    public int m_92724_(FormattedCharSequence text) {
        return m_92895_(text.text());
    }

    /** plainSubstrByWidth: the longest start of the text that fits the width. */
    public String m_92834_(String text, int maxWidth) {
        int chars = Math.max(0, maxWidth / CHAR_WIDTH);
        return text.length() <= chars ? text : text.substring(0, chars);
    }

    /** split: one sequence a line; line breaks are kept, long lines wrap at spaces. */
    public List<FormattedCharSequence> m_92923_(FormattedText text, int maxWidth) {
        int chars = Math.max(1, maxWidth / CHAR_WIDTH);
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\r?\n", -1)) {
            String rest = paragraph;
            while (rest.length() > chars) {
                int cut = rest.lastIndexOf(' ', chars);
                if (cut <= 0 || rest.substring(0, cut).isBlank()) {
                    lines.add(FormattedCharSequence.forward(rest.substring(0, chars)));
                    rest = rest.substring(chars);
                } else {
                    lines.add(FormattedCharSequence.forward(rest.substring(0, cut)));
                    rest = rest.substring(cut + 1);
                }
            }
            lines.add(FormattedCharSequence.forward(rest));
        }
        return lines;
    }

    /** drawShadow(String) */
    public int m_92750_(PoseStack pose, String text, float x, float y, int color) {
        return record(pose, text, x, y);
    }

    /** drawShadow(Component) */
    public int m_92763_(PoseStack pose, Component text, float x, float y, int color) {
        return record(pose, text.getString(), x, y);
    }

    /** drawShadow(FormattedCharSequence) */
    public int m_92744_(PoseStack pose, FormattedCharSequence text, float x, float y, int color) {
        return record(pose, text.text(), x, y);
    }

    /** Records the text at its screen position and returns the x where it ends. */
    private int record(PoseStack pose, String text, float x, float y) {
        RenderSystem.recordText(text, (int) Math.floor(x + pose.x()), (int) Math.floor(y + pose.y()));
        return (int) x + m_92895_(text);
    }
}
