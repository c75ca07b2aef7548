/*
 * Stand-in for Forge's OrCondition (host code, not part of the mod): the forge:or condition.
 */
package net.minecraftforge.common.crafting.conditions;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.crafting.CraftingHelper;

public record OrCondition(List<ICondition> children) implements ICondition {
    private static final ResourceLocation NAME = new ResourceLocation("forge:or");
    public static final IConditionSerializer<OrCondition> SERIALIZER = IConditionSerializer.of(NAME, json -> new OrCondition(CraftingHelper.getConditions(json, "values")));

    @Override
    public ResourceLocation getID() {
        return NAME;
    }

    @Override
    public boolean test() {
        return children.stream().anyMatch(ICondition::test);
    }
}
