/*
 * Stand-in for Forge's ForgeRegistries (host code, not part of the mod): the registries the game
 * fills at its start.
 */
package net.minecraftforge.registries;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.material.Fluid;

public final class ForgeRegistries {
    public static final IForgeRegistry<Item> ITEMS = new ForgeRegistry<>("item", true);
    public static final IForgeRegistry<Fluid> FLUIDS = new ForgeRegistry<>("fluid", true);
    public static final IForgeRegistry<RecipeSerializer<?>> RECIPE_SERIALIZERS = new ForgeRegistry<>("recipe_serializer", false);

    private ForgeRegistries() {
    }
}
