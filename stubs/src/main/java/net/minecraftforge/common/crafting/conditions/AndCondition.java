/*
 * Stand-in for Forge's AndCondition (host code, not part of the mod): the forge:and condition.
 */
package net.minecraftforge.common.crafting.conditions;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.crafting.CraftingHelper;

public record AndCondition(List<ICondition> children) implements ICondition {
    private static final ResourceLocation NAME = new ResourceLocation("forge:and");
    public static final IConditionSerializer<AndCondition> SERIALIZER = IConditionSerializer.of(NAME, json -> new AndCondition(CraftingHelper.getConditions(json, "values")));

    @Override
    public ResourceLocation getID() {
        return NAME;
    }

    @Override
    public boolean test() {
        return children.stream().allMatch(ICondition::test);
    }
}
