/*
 * Stand-in for the start of Tinkers' Construct and Mantle (host code, not part of the mod): what
 * their mod constructors and registry events do in the game, in one place - registers the stat
 * types with their defaults, the modifiers, the recipe serializers, Mantle's conditions and the
 * casting lookup, and hands out the reload listeners the game installs.
 */
package slimeknights.tconstruct;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraftforge.common.crafting.CraftingHelper;
import net.minecraftforge.registries.ForgeRegistries;
import slimeknights.mantle.recipe.condition.TagFilledCondition;
import slimeknights.tconstruct.library.client.materials.MaterialRenderInfoLoader;
import slimeknights.tconstruct.library.materials.MaterialRegistry;
import slimeknights.tconstruct.library.materials.definition.MaterialManager;
import slimeknights.tconstruct.library.modifiers.ModifierId;
import slimeknights.tconstruct.library.modifiers.ModifierManager;
import slimeknights.tconstruct.library.recipe.casting.material.MaterialCastingLookup;
import slimeknights.tconstruct.library.recipe.casting.material.MaterialFluidRecipe;
import slimeknights.tconstruct.library.recipe.material.MaterialRecipe;
import slimeknights.tconstruct.library.recipe.melting.material.MaterialMeltingRecipe;
import slimeknights.tconstruct.tools.stats.GripMaterialStats;
import slimeknights.tconstruct.tools.stats.HandleMaterialStats;
import slimeknights.tconstruct.tools.stats.HeadMaterialStats;
import slimeknights.tconstruct.tools.stats.LimbMaterialStats;
import slimeknights.tconstruct.tools.stats.StatlessMaterialStats;

public final class TConstruct {
    public static final String MOD_ID = "tconstruct";
    /** The modifiers of the small game, in registration order. */
    public static final List<String> MODIFIERS = List.of(
            "cultivated", "stonebound", "jagged", "magnetic", "dense", "lightweight", "overforced", "sharpness", "reinforced");

    private static boolean setUp;
    private static final MaterialManager MATERIALS = new MaterialManager();

    private TConstruct() {}

    /** Registers Tinkers' and Mantle's content; once a run (later calls do nothing). */
    public static synchronized void setup() {
        if (setUp) return;
        setUp = true;
        MaterialRegistry.registerStatType(HeadMaterialStats.TYPE, MaterialRegistry.MELEE_HARVEST);
        MaterialRegistry.registerStatType(HandleMaterialStats.TYPE, MaterialRegistry.MELEE_HARVEST);
        MaterialRegistry.registerStatType(StatlessMaterialStats.BINDING.getType(), MaterialRegistry.MELEE_HARVEST);
        MaterialRegistry.registerStatType(LimbMaterialStats.TYPE, MaterialRegistry.RANGED);
        MaterialRegistry.registerStatType(GripMaterialStats.TYPE, MaterialRegistry.RANGED);
        MaterialRegistry.registerStatType(StatlessMaterialStats.BOWSTRING.getType(), MaterialRegistry.RANGED);
        for (String modifier : MODIFIERS) ModifierManager.INSTANCE.register(new ModifierId(MOD_ID, modifier));
        registerSerializer("material", MaterialRecipe.SERIALIZER);
        registerSerializer("material_fluid", MaterialFluidRecipe.SERIALIZER);
        registerSerializer("material_melting", MaterialMeltingRecipe.SERIALIZER);
        CraftingHelper.register(TagFilledCondition.SERIALIZER);
        RecipeManager.addReloadCallback(MaterialCastingLookup::onRecipesReloaded);
    }

    private static void registerSerializer(String name, RecipeSerializer<?> serializer) {
        ForgeRegistries.RECIPE_SERIALIZERS.register(new ResourceLocation(MOD_ID, name), serializer);
    }

    /** What the server runs on every data pack reload: materials, stats, traits and material tags. */
    public static List<ResourceManagerReloadListener> serverReloadListeners() {
        return List.of(MATERIALS);
    }

    /** What the client runs on every resource pack reload: material render info and name colours. */
    public static List<ResourceManagerReloadListener> clientReloadListeners() {
        return List.of(MaterialRenderInfoLoader.INSTANCE);
    }
}
