/*
 * Stand-in for Forge's ICondition (host code, not part of the mod): a load condition of a recipe,
 * material or redirect, read from JSON by CraftingHelper.
 */
package net.minecraftforge.common.crafting.conditions;

import net.minecraft.resources.ResourceLocation;

public interface ICondition {
    /** The condition type, e.g. forge:mod_loaded. */
    ResourceLocation getID();

    /** Whether the condition holds in the running game. */
    boolean test();
}
