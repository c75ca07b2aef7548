/*
 * Stand-in for Tinkers' Construct's MaterialMeltingRecipe (host code, not part of the mod): a
 * tconstruct:material_melting recipe - parts of material "input" melt at "temperature" into
 * "result" ({"fluid": id, "amount": n}). The recipe is checked as it loads; nothing here reads its
 * parts, so it keeps only its id.
 */
package slimeknights.tconstruct.library.recipe.melting.material;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.common.crafting.CraftingHelper;
import net.minecraftforge.registries.ForgeRegistries;
import slimeknights.mantle.data.loadable.Loadable;
import slimeknights.tconstruct.library.materials.definition.MaterialVariant;
import slimeknights.tconstruct.library.recipe.TinkerRecipeTypes;

public class MaterialMeltingRecipe implements Recipe<Object> {
    /** Reads tconstruct:material_melting recipes. */
    public static final RecipeSerializer<MaterialMeltingRecipe> SERIALIZER = MaterialMeltingRecipe::fromJson;

    private final ResourceLocation id;

    public MaterialMeltingRecipe(ResourceLocation id) {
        this.id = id;
    }

    private static MaterialMeltingRecipe fromJson(ResourceLocation id, JsonObject json) {
        MaterialVariant.parse(CraftingHelper.getString(json, "input"));
        int temperature = Loadable.INT.convert(json.get("temperature"), "temperature");
        if (temperature < 0) throw new JsonSyntaxException("temperature must be at least 0");
        JsonObject result = CraftingHelper.getObject(json, "result");
        ResourceLocation fluidId = CraftingHelper.getLocation(result, "fluid");
        Fluid fluid = ForgeRegistries.FLUIDS.getValue(fluidId);
        if (fluid == null) throw new JsonSyntaxException("Unknown fluid '" + fluidId + "'");
        int amount = Loadable.INT.convert(result.get("amount"), "amount");
        if (amount < 1) throw new JsonSyntaxException("amount must be at least 1");
        return new MaterialMeltingRecipe(id);
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }

    @Override
    public RecipeType<?> m_6671_() {
        return TinkerRecipeTypes.MELTING.get();
    }
}
