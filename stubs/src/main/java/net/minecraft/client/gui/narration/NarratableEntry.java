/*
 * Stand-in for Minecraft's NarratableEntry (host code, not part of the mod): a marker; the
 * stand-in has no narrator.
 */
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
}
