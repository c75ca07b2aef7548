/*
 * Stand-in for Minecraft's Recipe (host code, not part of the mod): a recipe loaded by the
 * RecipeManager, with its id and type. C is the container a recipe matches against (unused here).
 */
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;

public interface Recipe<C> {
    /** getId. */
    ResourceLocation m_6423_();

    /** getType. */
    RecipeType<?> m_6671_();
}
