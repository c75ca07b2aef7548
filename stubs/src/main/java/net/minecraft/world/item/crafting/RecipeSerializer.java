/*
 * Stand-in for Minecraft's RecipeSerializer (host code, not part of the mod): reads a recipe of one
 * "type" from JSON; registered in ForgeRegistries.RECIPE_SERIALIZERS under that type id.
 */
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;

public interface RecipeSerializer<T extends Recipe<?>> {
    /** fromJson: a bad member is a RuntimeException. */
    T m_6729_(ResourceLocation id, JsonObject json);
}
