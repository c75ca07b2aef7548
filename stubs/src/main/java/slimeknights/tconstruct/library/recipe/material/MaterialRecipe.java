/*
 * Stand-in for Tinkers' Construct's MaterialRecipe (host code, not part of the mod): a
 * tconstruct:material recipe - "needed" items matching "ingredient" give "value" units of
 * "material" in the part builder, with an optional "leftover" ({item|tag, count?}).
 */
package slimeknights.tconstruct.library.recipe.material;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.util.Arrays;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.common.crafting.CraftingHelper;
import net.minecraftforge.registries.ForgeRegistries;
import slimeknights.mantle.data.loadable.Loadable;
import slimeknights.tconstruct.library.materials.definition.MaterialVariant;
import slimeknights.tconstruct.library.recipe.TinkerRecipeTypes;

public class MaterialRecipe implements Recipe<ItemStack> {
    /** Reads tconstruct:material recipes. */
    public static final RecipeSerializer<MaterialRecipe> SERIALIZER = MaterialRecipe::fromJson;

    private final ResourceLocation id;
    private final Ingredient ingredient;
    private final int value;
    private final int needed;
    private final MaterialVariant material;

    public MaterialRecipe(ResourceLocation id, Ingredient ingredient, int value, int needed, MaterialVariant material) {
        this.id = id;
        this.ingredient = ingredient;
        this.value = value;
        this.needed = needed;
        this.material = material;
    }

    private static MaterialRecipe fromJson(ResourceLocation id, JsonObject json) {
        Ingredient ingredient = Ingredient.m_43917_(json.get("ingredient"));
        int value = positive(json, "value");
        int needed = positive(json, "needed");
        MaterialVariant material = MaterialVariant.parse(CraftingHelper.getString(json, "material"));
        // The leftover is checked only; nothing here hands it out.
        if (json.has("leftover") && value > 1) checkLeftover(CraftingHelper.getObject(json, "leftover"));
        return new MaterialRecipe(id, ingredient, value, needed, material);
    }

    private static int positive(JsonObject json, String key) {
        JsonElement element = json.get(key);
        int amount = element == null ? 1 : Loadable.INT.convert(element, key);
        if (amount < 1) throw new JsonSyntaxException(key + " must be at least 1");
        return amount;
    }

    /** {item|tag, count?}: the count must be a number and the item registered; any tag id will do. */
    private static void checkLeftover(JsonObject json) {
        if (json.has("count")) Loadable.INT.convert(json.get("count"), "count");
        if (json.has("item")) {
            ResourceLocation itemId = CraftingHelper.getLocation(json, "item");
            if (ForgeRegistries.ITEMS.getValue(itemId) == null) throw new JsonSyntaxException("Unknown item '" + itemId + "'");
        } else {
            CraftingHelper.getLocation(json, "tag");
        }
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }

    @Override
    public RecipeType<?> m_6671_() {
        return TinkerRecipeTypes.MATERIAL.get();
    }

    public Ingredient getIngredient() {
        return ingredient;
    }

    /** Material units the items give. */
    public int getValue() {
        return value;
    }

    /** Items needed for those units. */
    public int getNeeded() {
        return needed;
    }

    public MaterialVariant getMaterial() {
        return material;
    }

    /** The items the recipe takes, for display. */
    public List<ItemStack> getDisplayItems() {
        return Arrays.asList(ingredient.m_43908_());
    }
}
