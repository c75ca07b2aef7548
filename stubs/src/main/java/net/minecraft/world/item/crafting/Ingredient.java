/*
 * Stand-in for Minecraft's Ingredient (host code, not part of the mod): matches item stacks by
 * item ({"item": id}) or item tag ({"tag": id}), or any of an array of those. Tags are resolved
 * when asked, so a tag filled later is seen.
 */
package net.minecraft.world.item.crafting;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.crafting.CraftingHelper;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.tags.ITagManager;

public final class Ingredient implements Predicate<ItemStack> {
    /** One alternative: an item, or the items of a tag. */
    private record Value(Item item, ResourceLocation tag) {
        void collect(Set<Item> items) {
            if (item != null) {
                items.add(item);
            } else {
                ITagManager<Item> tags = ForgeRegistries.ITEMS.tags();
                if (tags != null) for (Item tagged : tags.getTag(tags.createTagKey(tag))) items.add(tagged);
            }
        }
    }

    private final List<Value> values;

    private Ingredient(List<Value> values) {
        this.values = values;
    }

    /** fromJson: an item or tag object, or a non-empty array of them; an unknown item is refused. */
    public static Ingredient m_43917_(JsonElement json) {
        if (json == null || json.isJsonNull()) throw new JsonSyntaxException("Item cannot be null");
        List<Value> values = new ArrayList<>();
        if (json.isJsonObject()) {
            values.add(value(json.getAsJsonObject()));
        } else if (json.isJsonArray()) {
            JsonArray array = json.getAsJsonArray();
            if (array.isEmpty()) throw new JsonSyntaxException("Item array cannot be empty, at least one item must be defined");
            for (JsonElement element : array) {
                if (!element.isJsonObject()) throw new JsonSyntaxException("Expected item to be object or array of objects");
                values.add(value(element.getAsJsonObject()));
            }
        } else {
            throw new JsonSyntaxException("Expected item to be object or array of objects");
        }
        return new Ingredient(values);
    }

    private static Value value(JsonObject json) {
        if (json.has("item") && json.has("tag")) throw new JsonSyntaxException("An ingredient entry is either a tag or an item, not both");
        if (json.has("item")) {
            ResourceLocation id = CraftingHelper.getLocation(json, "item");
            Item item = ForgeRegistries.ITEMS.getValue(id);
            if (item == null) throw new JsonSyntaxException("Unknown item '" + id + "'");
            return new Value(item, null);
        }
        if (json.has("tag")) return new Value(null, CraftingHelper.getLocation(json, "tag"));
        throw new JsonSyntaxException("An ingredient entry needs either a tag or an item");
    }

    /** Whether the stack's item is one of the ingredient's items. */
    @Override
    public boolean test(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return false;
        return items().contains(stack.m_41720_());
    }

    /** getItems: one stack of each matching item. */
    public ItemStack[] m_43908_() {
        return items().stream().map(ItemStack::new).toArray(ItemStack[]::new);
    }

    private Set<Item> items() {
        Set<Item> items = new LinkedHashSet<>();
        for (Value value : values) value.collect(items);
        return items;
    }
}
