/*
 * Stand-in for Mantle's TagFilledCondition (host code, not part of the mod): the mantle:tag_filled
 * condition, {"type": "mantle:tag_filled", "tag": "ns:item_tag"} - holds when the item tag has
 * at least one item. Registered with CraftingHelper by TConstruct.setup().
 */
package slimeknights.mantle.recipe.condition;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.crafting.CraftingHelper;
import net.minecraftforge.common.crafting.conditions.ICondition;
import net.minecraftforge.common.crafting.conditions.IConditionSerializer;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.tags.ITagManager;

public record TagFilledCondition(ResourceLocation tag) implements ICondition {
    private static final ResourceLocation NAME = new ResourceLocation("mantle", "tag_filled");
    public static final IConditionSerializer<TagFilledCondition> SERIALIZER =
            IConditionSerializer.of(NAME, json -> new TagFilledCondition(CraftingHelper.getLocation(json, "tag")));

    @Override
    public ResourceLocation getID() {
        return NAME;
    }

    @Override
    public boolean test() {
        ITagManager<Item> tags = ForgeRegistries.ITEMS.tags();
        return tags != null && !tags.getTag(tags.createTagKey(tag)).isEmpty();
    }
}
