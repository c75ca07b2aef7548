/*
 * Stand-in for Tinkers' Construct's TinkerRecipeTypes (host code, not part of the mod): the recipe
 * types of the material recipes - material inputs (tconstruct:material), melting
 * (tconstruct:melting) and data recipes such as material fluids (tconstruct:data).
 */
package slimeknights.tconstruct.library.recipe;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.registries.RegistryObject;
import slimeknights.tconstruct.library.recipe.material.MaterialRecipe;

public final class TinkerRecipeTypes {
    public static final RegistryObject<RecipeType<MaterialRecipe>> MATERIAL = type("material");
    public static final RegistryObject<RecipeType<Recipe<?>>> MELTING = type("melting");
    public static final RegistryObject<RecipeType<Recipe<?>>> DATA = type("data");

    private TinkerRecipeTypes() {}

    private static <T extends Recipe<?>> RegistryObject<RecipeType<T>> type(String name) {
        ResourceLocation id = new ResourceLocation("tconstruct", name);
        return RegistryObject.of(id, () -> RecipeType.m_44119_(id.toString()));
    }
}
