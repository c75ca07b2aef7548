/*
 * Stand-in for Forge's ItemExistsCondition (host code, not part of the mod): the forge:item_exists condition.
 */
package net.minecraftforge.common.crafting.conditions;

import net.minecraftforge.registries.ForgeRegistries;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.crafting.CraftingHelper;

public record ItemExistsCondition(ResourceLocation item) implements ICondition {
    private static final ResourceLocation NAME = new ResourceLocation("forge:item_exists");
    public static final IConditionSerializer<ItemExistsCondition> SERIALIZER = IConditionSerializer.of(NAME, json -> new ItemExistsCondition(CraftingHelper.getLocation(json, "item")));

    @Override
    public ResourceLocation getID() {
        return NAME;
    }

    @Override
    public boolean test() {
        return ForgeRegistries.ITEMS.containsKey(item);
    }
}
