/*
 * Stand-in for Forge's NotCondition (host code, not part of the mod): the forge:not condition.
 */
package net.minecraftforge.common.crafting.conditions;


import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.crafting.CraftingHelper;

public record NotCondition(ICondition value) implements ICondition {
    private static final ResourceLocation NAME = new ResourceLocation("forge:not");
    public static final IConditionSerializer<NotCondition> SERIALIZER = IConditionSerializer.of(NAME, json -> new NotCondition(CraftingHelper.getCondition(CraftingHelper.getObject(json, "value"))));

    @Override
    public ResourceLocation getID() {
        return NAME;
    }

    @Override
    public boolean test() {
        return !value.test();
    }
}
