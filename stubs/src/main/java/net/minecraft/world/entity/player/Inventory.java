/*
 * Stand-in for Minecraft's Inventory (host code, not part of the mod): the player's slots.
 */
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    private final List<ItemStack> slots;

    public Inventory(List<ItemStack> slots) {
        this.slots = new ArrayList<>(slots);
    }

    /** getContainerSize. */
    public int m_6643_() {
        return slots.size();
    }

    /** getItem: EMPTY for an empty or missing slot. */
    public ItemStack m_8020_(int slot) {
        if (slot < 0 || slot >= slots.size()) return ItemStack.f_41583_;
        ItemStack stack = slots.get(slot);
        return stack == null ? ItemStack.f_41583_ : stack;
    }
}
