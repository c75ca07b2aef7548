/*
 * Stand-in for Minecraft's FormattedText (host code, not part of the mod): a piece of text that
 * can be read as a plain string; the type Font wraps.
 */
package net.minecraft.network.chat;

public interface FormattedText {
    String getString();
}
