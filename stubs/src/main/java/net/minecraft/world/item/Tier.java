/*
 * Stand-in for Minecraft's Tier (host code, not part of the mod): a tool tier.
 */
package net.minecraft.world.item;

public interface Tier {
    /** getLevel. */
    int m_6604_();
}
