/*
 * Stand-in for Minecraft's ItemRenderer (host code, not part of the mod): item icons are pixels,
 * so nothing is drawn or recorded.
 */
package net.minecraft.client.renderer.entity;

import net.minecraft.world.item.ItemStack;

public class ItemRenderer {

    /** renderGuiItem */
    public void m_115203_(ItemStack stack, int x, int y) {
    }
}
