/*
 * Stand-in for Tinkers' Construct's MaterialCastingLookup (host code, not part of the mod): looks
 * up the material fluid recipes of the last recipe reload - casting recipes (no input) and
 * composite recipes (with an input) - by fluid and by output material.
 */
package slimeknights.tconstruct.library.recipe.casting.material;

import java.util.List;

import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.material.Fluid;
import slimeknights.tconstruct.library.materials.definition.MaterialVariantId;
import slimeknights.tconstruct.library.recipe.TinkerRecipeTypes;

public final class MaterialCastingLookup {
    private static volatile List<MaterialFluidRecipe> casting = List.of();
    private static volatile List<MaterialFluidRecipe> composite = List.of();

    private MaterialCastingLookup() {}

    /** Stand-in: rebuilds the lookup from a reloaded recipe manager (TConstruct.setup() hooks this up). */
    public static void onRecipesReloaded(RecipeManager manager) {
        List<MaterialFluidRecipe> all = manager.m_44013_(TinkerRecipeTypes.DATA.get()).stream()
                .filter(MaterialFluidRecipe.class::isInstance).map(MaterialFluidRecipe.class::cast).toList();
        casting = all.stream().filter(recipe -> recipe.getInput() == null).toList();
        composite = all.stream().filter(recipe -> recipe.getInput() != null).toList();
    }

    /** The casting recipe using that fluid, or MaterialFluidRecipe.EMPTY. */
    public static MaterialFluidRecipe getCastingFluid(Fluid fluid) {
        return casting.stream().filter(recipe -> recipe.matches(fluid)).findFirst().orElse(MaterialFluidRecipe.EMPTY);
    }

    /** The casting recipes (no input) that make that material variant. */
    public static List<MaterialFluidRecipe> getCastingFluids(MaterialVariantId output) {
        return casting.stream().filter(recipe -> recipe.getOutput().getVariant().sameVariant(output)).toList();
    }

    /** The composite recipes (cast onto another material) that make that material variant. */
    public static List<MaterialFluidRecipe> getCompositeFluids(MaterialVariantId output) {
        return composite.stream().filter(recipe -> recipe.getOutput().getVariant().sameVariant(output)).toList();
    }
}
