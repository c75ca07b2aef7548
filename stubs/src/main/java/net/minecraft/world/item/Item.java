/*
 * Stand-in for Minecraft's Item (host code, not part of the mod): an item type, named by its id in
 * ForgeRegistries.ITEMS.
 */
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class Item {
    public Item() {
    }

    /** getDescriptionId: "item.<namespace>.<path>" of the registered id. */
    public String m_5524_() {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
        return id == null ? "item.unregistered" : "item." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
    }
}
