/*
 * Stand-in for Forge's TagEmptyCondition (host code, not part of the mod): the forge:tag_empty condition.
 */
package net.minecraftforge.common.crafting.conditions;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.tags.ITagManager;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.crafting.CraftingHelper;

public record TagEmptyCondition(ResourceLocation tag) implements ICondition {
    private static final ResourceLocation NAME = new ResourceLocation("forge:tag_empty");
    public static final IConditionSerializer<TagEmptyCondition> SERIALIZER = IConditionSerializer.of(NAME, json -> new TagEmptyCondition(CraftingHelper.getLocation(json, "tag")));

    @Override
    public ResourceLocation getID() {
        return NAME;
    }

    @Override
    public boolean test() {
        ITagManager<Item> tags = ForgeRegistries.ITEMS.tags();
        return tags == null || tags.getTag(tags.createTagKey(tag)).isEmpty();
    }
}
