package org.hp.tinkers_material_editor.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;

/**
 * Turns a material's fluid entry from the editor config into Tinkers' recipes: a casting recipe
 * (tconstruct:material_fluid) and a melting recipe (tconstruct:material_melting). The entry is
 * {@code {casting, melting, fluid: {fluid | tag}, meltingFluid, amount, temperature, input}}; a
 * missing casting or melting flag counts as on. Each method gives null for an empty entry or when
 * its recipe is off, and throws IllegalArgumentException for a bad entry, using
 * MaterialInputRecipe's checks for material ids and numbers.
 */
public final class MaterialFluidRecipes {
    private MaterialFluidRecipes() {}

    public static JsonObject createCasting(String materialId, JsonObject fluidConfig) {
        if (!enabled(fluidConfig, "casting")) return null;
        JsonObject fluid = readFluid(materialId, fluidConfig);
        int amount = MaterialInputRecipe.readPositiveInt(fluidConfig.get("amount"), "amount");
        JsonObject recipe = new JsonObject();
        recipe.addProperty("type", "tconstruct:material_fluid");
        fluid.addProperty("amount", amount);
        recipe.add("fluid", fluid);
        recipe.addProperty("temperature", readTemperature(fluidConfig));
        recipe.addProperty("output", materialId);
        // A composite recipe: the fluid turns the input material into this one.
        JsonElement input = fluidConfig.get("input");
        if (input != null && !input.isJsonNull()) {
            if (!input.isJsonPrimitive() || !MaterialInputRecipe.isValidVariantId(input.getAsString())) {
                throw new IllegalArgumentException("Invalid composite input material: " + input);
            }
            recipe.addProperty("input", input.getAsString());
        }
        return recipe;
    }

    public static JsonObject createMelting(String materialId, JsonObject fluidConfig) {
        if (!enabled(fluidConfig, "melting")) return null;
        JsonObject fluid = readFluid(materialId, fluidConfig);
        int amount = MaterialInputRecipe.readPositiveInt(fluidConfig.get("amount"), "amount");
        // A part melts into one concrete fluid: for a fluid tag, the entry's meltingFluid.
        String resultFluid;
        if (fluid.has("fluid")) {
            resultFluid = fluid.get("fluid").getAsString();
        } else {
            JsonElement meltingFluid = fluidConfig.get("meltingFluid");
            if (meltingFluid == null || !meltingFluid.isJsonPrimitive() || !isPlainId(meltingFluid.getAsString())) {
                throw new IllegalArgumentException("Fluid tag " + fluid.get("tag").getAsString() + " needs a valid meltingFluid to melt into");
            }
            resultFluid = meltingFluid.getAsString();
        }
        JsonObject recipe = new JsonObject();
        recipe.addProperty("type", "tconstruct:material_melting");
        recipe.addProperty("input", materialId);
        recipe.addProperty("temperature", readTemperature(fluidConfig));
        JsonObject result = new JsonObject();
        result.addProperty("fluid", resultFluid);
        result.addProperty("amount", amount);
        recipe.add("result", result);
        return recipe;
    }

    private static boolean enabled(JsonObject fluidConfig, String flag) {
        if (fluidConfig == null || fluidConfig.size() == 0) return false;
        JsonElement value = fluidConfig.get(flag);
        if (value == null) return true;
        if (!value.isJsonPrimitive() || !value.getAsJsonPrimitive().isBoolean()) {
            throw new IllegalArgumentException("Expected boolean: " + flag);
        }
        return value.getAsBoolean();
    }

    /** Checks the material id and gives a fresh copy of the entry's {fluid} or {tag} object. */
    private static JsonObject readFluid(String materialId, JsonObject fluidConfig) {
        if (!MaterialInputRecipe.isValidVariantId(materialId)) {
            throw new IllegalArgumentException("Invalid material ID");
        }
        JsonElement element = fluidConfig.get("fluid");
        if (element == null || !element.isJsonObject()) throw new IllegalArgumentException("Missing fluid");
        JsonObject spec = element.getAsJsonObject();
        // Exactly one of fluid and tag, as with items and tags in MaterialInputRecipe.
        if (spec.has("fluid") == spec.has("tag")) {
            throw new IllegalArgumentException("Invalid fluid: must specify fluid or tag");
        }
        String key = spec.has("fluid") ? "fluid" : "tag";
        JsonElement id = spec.get(key);
        if (!id.isJsonPrimitive() || !id.getAsJsonPrimitive().isString() || !isPlainId(id.getAsString())) {
            throw new IllegalArgumentException("Invalid fluid " + key + " ResourceLocation: " + id);
        }
        JsonObject copy = new JsonObject();
        copy.addProperty(key, id.getAsString());
        return copy;
    }

    private static int readTemperature(JsonObject fluidConfig) {
        return MaterialInputRecipe.readMinInt(fluidConfig.get("temperature"), "temperature", 0);
    }

    /** A ResourceLocation that prints back unchanged (no '#' variant). */
    private static boolean isPlainId(String id) {
        return id.indexOf('#') < 0 && MaterialInputRecipe.isValidVariantId(id);
    }
}
