/*
 * Stand-in for Forge's ModLoadedCondition (host code, not part of the mod): the forge:mod_loaded condition.
 */
package net.minecraftforge.common.crafting.conditions;

import net.minecraftforge.fml.ModList;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.crafting.CraftingHelper;

public record ModLoadedCondition(String modid) implements ICondition {
    private static final ResourceLocation NAME = new ResourceLocation("forge:mod_loaded");
    public static final IConditionSerializer<ModLoadedCondition> SERIALIZER = IConditionSerializer.of(NAME, json -> new ModLoadedCondition(CraftingHelper.getString(json, "modid")));

    @Override
    public ResourceLocation getID() {
        return NAME;
    }

    @Override
    public boolean test() {
        return ModList.get().isLoaded(modid);
    }
}
