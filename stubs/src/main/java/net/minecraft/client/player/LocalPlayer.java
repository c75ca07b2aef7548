/*
 * Stand-in for Minecraft's LocalPlayer (host code, not part of the mod): the client's player, with
 * an inventory and the messages shown to it.
 */
package net.minecraft.client.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class LocalPlayer {
    private final Inventory inventory;
    private Component lastActionBar;

    public LocalPlayer(Inventory inventory) {
        this.inventory = inventory;
    }

    /** getInventory. */
    public Inventory m_150109_() {
        return inventory;
    }

    /** displayClientMessage: an action-bar message is kept as the last one shown. */
    public void m_5661_(Component message, boolean actionBar) {
        if (actionBar) lastActionBar = message;
    }

    /** Stand-in: the last action-bar message, or null. */
    public Component lastActionBar() {
        return lastActionBar;
    }
}
