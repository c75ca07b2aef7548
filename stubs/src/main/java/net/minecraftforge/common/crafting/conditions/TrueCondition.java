/*
 * Stand-in for Forge's TrueCondition (host code, not part of the mod): the forge:true condition.
 */
package net.minecraftforge.common.crafting.conditions;


import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.crafting.CraftingHelper;

public record TrueCondition() implements ICondition {
    private static final ResourceLocation NAME = new ResourceLocation("forge:true");
    public static final IConditionSerializer<TrueCondition> SERIALIZER = IConditionSerializer.of(NAME, json -> new TrueCondition());

    @Override
    public ResourceLocation getID() {
        return NAME;
    }

    @Override
    public boolean test() {
        return true;
    }
}
