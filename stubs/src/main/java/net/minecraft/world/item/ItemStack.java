/*
 * Stand-in for Minecraft's ItemStack (host code, not part of the mod): an item and a count.
 */
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;

public final class ItemStack {
    /** EMPTY: the one empty stack; its item is null. */
    public static final ItemStack f_41583_ = new ItemStack(null, 0);

    private final Item item;
    private final int count;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    /** isEmpty. */
    public boolean m_41619_() {
        return this == f_41583_ || item == null || count <= 0;
    }

    /** getItem. */
    public Item m_41720_() {
        return item;
    }

    /** copy. */
    public ItemStack m_41777_() {
        return m_41619_() ? f_41583_ : new ItemStack(item, count);
    }

    /** getHoverName: the translatable name of the item. */
    public Component m_41786_() {
        return Component.m_237115_(item == null ? "item.minecraft.air" : item.m_5524_());
    }
}
