/*
 * Turns a material's input entry from the editor config into a tconstruct:material recipe JSON. It
 * validates everything first, so a bad entry throws IllegalArgumentException instead of producing
 * output. create checks the material id, the ingredient and the needed/value counts, then copies
 * the ingredient and the optional leftover into a fresh object. The package-visible static helpers
 * hold the shared checks for item/tag objects, integer fields and variant ids.
 */
package org.hp.tinkers_material_editor.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;

import net.minecraft.resources.ResourceLocation;

public final class MaterialInputRecipe {
	private MaterialInputRecipe() {}

	public static JsonObject create(String materialId, JsonObject input) {
		// A null or empty input means the material has no input recipe, which is signalled by null
		// rather than an exception.
		if (input == null || input.size() == 0) return null;
		if (!isValidVariantId(materialId)) {
			throw new IllegalArgumentException("Invalid material ID");
		}
		JsonElement ingredientElement = input.get("ingredient");
		if (ingredientElement == null || !ingredientElement.isJsonObject()) {
			throw new IllegalArgumentException("Missing ingredient");
		}
		JsonObject ingredient = ingredientElement.getAsJsonObject();
		validateItemOrTagObject(ingredient, "ingredient");
		JsonObject recipe = new JsonObject();
		recipe.addProperty("type", "tconstruct:material");
		recipe.add("ingredient", ingredient.deepCopy());
		recipe.addProperty("material", materialId);
		int needed = readPositiveInt(input.get("needed"), "needed");
		int value = readPositiveInt(input.get("value"), "value");
		recipe.addProperty("needed", needed);
		recipe.addProperty("value", value);
		if (input.has("leftover") && !input.get("leftover").isJsonNull()) {
			if (!input.get("leftover").isJsonObject()) throw new IllegalArgumentException("Invalid leftover object");
			JsonObject leftover = input.getAsJsonObject("leftover");
			if (leftover.size() > 0) {
				validateItemOrTagObject(leftover, "leftover");
				// The leftover is kept only when value exceeds 1. With value 1 a valid leftover is
				// still checked but left out of the recipe. A tag leftover without a count gets
				// count 1.
				if (value > 1) {
					JsonObject leftoverOut = leftover.deepCopy();
					if (leftoverOut.has("tag") && !leftoverOut.has("count")) leftoverOut.addProperty("count", 1);
					recipe.add("leftover", leftoverOut);
				}
			}
		}
		return recipe;
	}

	static void validateItemOrTagObject(JsonObject obj, String field) {
		// Exactly one of item and tag must be present; having both or neither makes the two has()
		// results equal and fails.
		if (obj.has("item") == obj.has("tag")) {
			throw new IllegalArgumentException("Invalid " + field + ": must specify item or tag");
		}
		String key = obj.has("item") ? "item" : "tag";
		if (!obj.get(key).isJsonPrimitive() || !obj.get(key).getAsJsonPrimitive().isString()) {
			throw new IllegalArgumentException("Invalid " + field + " ID");
		}
		String id = obj.get(key).getAsString();
		ResourceLocation parsed = ResourceLocation.m_135820_(id);
		// Requiring the parsed id to print back exactly as given rejects any id that parsing would
		// accept only after altering it.
		if (parsed == null || !parsed.toString().equals(id)) {
			throw new IllegalArgumentException("Invalid " + field + " ResourceLocation: " + id);
		}
	}

	static int readPositiveInt(JsonElement element, String field) {
		return readMinInt(element, field, 1);
	}

	static int readMinInt(JsonElement element, String field, int min) {
		if (element == null || !element.isJsonPrimitive() || !element.getAsJsonPrimitive().isNumber()) {
			throw new IllegalArgumentException("Expected integer >= " + min + ": " + field);
		}
		int amount;
		try {
			// Parsing the number's text through BigDecimal accepts both 3 and 3.0 as 3. Values
			// like 2.5 or 3000000000 make intValueExact throw and are reported as not exact.
			amount = new BigDecimal(element.getAsString()).intValueExact();
		} catch (NumberFormatException | ArithmeticException exception) {
			throw new IllegalArgumentException("Expected exact integer: " + field, exception);
		}
		if (amount < min) throw new IllegalArgumentException("Expected integer >= " + min + ": " + field);
		return amount;
	}

	static boolean isValidVariantId(String id) {
		if (id == null) return false;
		int hash = id.indexOf('#');
		if (hash < 0) {
			ResourceLocation loc = ResourceLocation.m_135820_(id);
			return loc != null && loc.toString().equals(id);
		}
		// Only one '#' is allowed. For tconstruct:iron#shiny, the base tconstruct:iron must
		// round-trip, and the suffix shiny must be non-empty and use only lowercase letters,
		// digits, '_', '.' or '-'.
		if (id.indexOf('#', hash + 1) >= 0) return false;
		String base = id.substring(0, hash);
		String variant = id.substring(hash + 1);
		ResourceLocation loc = ResourceLocation.m_135820_(base);
		return loc != null && loc.toString().equals(base) && !variant.isEmpty() && variant.matches("[a-z0-9_.-]+");
	}
}
