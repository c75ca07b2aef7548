/*
 * Stand-in for Minecraft's FormattedCharSequence (host code, not part of the mod): one line of
 * laid-out text as Font produces it. Components are not FormattedCharSequences.
 */
package net.minecraft.util;

public interface FormattedCharSequence {

    /** Stand-in: the plain text of the sequence. */
    String text();

    /** Stand-in for the game's forward(String, Style): a sequence of the given text. */
    static FormattedCharSequence forward(String text) {
        return () -> text;
    }
}
