/*
 * Stand-in for Forge's FalseCondition (host code, not part of the mod): the forge:false condition.
 */
package net.minecraftforge.common.crafting.conditions;


import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.crafting.CraftingHelper;

public record FalseCondition() implements ICondition {
    private static final ResourceLocation NAME = new ResourceLocation("forge:false");
    public static final IConditionSerializer<FalseCondition> SERIALIZER = IConditionSerializer.of(NAME, json -> new FalseCondition());

    @Override
    public ResourceLocation getID() {
        return NAME;
    }

    @Override
    public boolean test() {
        return false;
    }
}
