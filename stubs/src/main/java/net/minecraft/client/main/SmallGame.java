/*
 * Stand-in for the content of the game (host code, not part of the mod): the small game the
 * stand-in client runs - a handful of vanilla items and fluids with their tags, the tool tiers,
 * the mods present (Minecraft, Forge, Mantle, Tinkers' Construct) and Tinkers' registrations. Its
 * data and assets (four Tinkers materials with names, render info, stats, traits, tags and
 * recipes) are the folder gameDataDir(), stubs/game.
 */
package net.minecraft.client.main;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.common.TierSortingRegistry;
import net.minecraftforge.fluids.FluidType;
import net.minecraftforge.fluids.ForgeFlowingFluid;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;
import slimeknights.tconstruct.TConstruct;

public final class SmallGame {
    /** System property naming the game data folder (default: stubs/game found from the working directory). */
    public static final String GAME_DATA_PROPERTY = "game.data";
    /** The items of the game, all in the minecraft namespace. */
    public static final List<String> ITEMS = List.of(
            "oak_planks", "spruce_planks", "stick", "cobblestone", "flint", "iron_nugget", "iron_ingot", "iron_block",
            "copper_ingot", "copper_block", "diamond", "bucket");

    private static boolean registered;

    private SmallGame() {}

    /** Registers the game's content; once a run (later calls do nothing). */
    public static synchronized void register() {
        if (registered) return;
        registered = true;
        for (String item : ITEMS) ForgeRegistries.ITEMS.register(mc(item), new Item());
        itemTag("minecraft:planks", "oak_planks", "spruce_planks");
        itemTag("forge:rods/wooden", "stick");
        itemTag("forge:cobblestone", "cobblestone");
        itemTag("forge:nuggets/iron", "iron_nugget");
        itemTag("forge:ingots", "iron_ingot", "copper_ingot");
        itemTag("forge:ingots/iron", "iron_ingot");
        itemTag("forge:ingots/copper", "copper_ingot");
        itemTag("forge:ingots/tin");
        itemTag("forge:storage_blocks/iron", "iron_block");
        itemTag("forge:storage_blocks/copper", "copper_block");
        itemTag("forge:gems/diamond", "diamond");

        if (!ForgeRegistries.FLUIDS.containsKey(mc("empty"))) ForgeRegistries.FLUIDS.register(mc("empty"), Fluids.f_76191_);
        Map<String, Fluid[]> fluids = new LinkedHashMap<>();
        fluids.put("minecraft:water", fluid(mc("water"), mc("flowing_water")));
        fluids.put("minecraft:lava", fluid(mc("lava"), mc("flowing_lava")));
        fluids.put("forge:molten_iron", fluid(new ResourceLocation("tconstruct", "molten_iron"), new ResourceLocation("tconstruct", "flowing_molten_iron")));
        fluids.put("forge:molten_copper", fluid(new ResourceLocation("tconstruct", "molten_copper"), new ResourceLocation("tconstruct", "flowing_molten_copper")));
        fluids.forEach((tag, pair) -> ForgeRegistries.FLUIDS.tags().addTag(new ResourceLocation(tag), List.of(pair)));

        TierSortingRegistry.registerTier(Tiers.WOOD, mc("wood"));
        TierSortingRegistry.registerTier(Tiers.GOLD, mc("gold"));
        TierSortingRegistry.registerTier(Tiers.STONE, mc("stone"));
        TierSortingRegistry.registerTier(Tiers.IRON, mc("iron"));
        TierSortingRegistry.registerTier(Tiers.DIAMOND, mc("diamond"));
        TierSortingRegistry.registerTier(Tiers.NETHERITE, mc("netherite"));

        ModList.get().addMod("minecraft", "Minecraft");
        ModList.get().addMod("forge", "Forge");
        ModList.get().addMod("mantle", "Mantle");
        ModList.get().addMod(TConstruct.MOD_ID, "Tinkers' Construct");
        TConstruct.setup();
    }

    /** What the player holds on joining a world (a new list each call). */
    public static List<ItemStack> playerItems() {
        List<ItemStack> stacks = new ArrayList<>();
        stacks.add(new ItemStack(item("iron_ingot"), 8));
        stacks.add(new ItemStack(item("copper_ingot"), 4));
        stacks.add(new ItemStack(item("oak_planks"), 16));
        stacks.add(new ItemStack(item("cobblestone"), 16));
        stacks.add(new ItemStack(item("diamond"), 1));
        return stacks;
    }

    /**
     * The folder holding the game's data/ and assets/: the system property game.data if set, else
     * stubs/game in the working directory or the nearest parent that has it.
     */
    public static Path gameDataDir() {
        String property = System.getProperty(GAME_DATA_PROPERTY);
        if (property != null && !property.isBlank()) return Paths.get(property).toAbsolutePath();
        for (Path dir = Paths.get("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
            Path candidate = dir.resolve("stubs").resolve("game");
            if (Files.isDirectory(candidate.resolve("data"))) return candidate;
        }
        throw new IllegalStateException("Game data not found: run from the project folder or set -D" + GAME_DATA_PROPERTY + "=<dir>");
    }

    private static ResourceLocation mc(String path) {
        return new ResourceLocation("minecraft", path);
    }

    private static Item item(String path) {
        return ForgeRegistries.ITEMS.getValue(mc(path));
    }

    private static void itemTag(String tag, String... items) {
        List<Item> values = new ArrayList<>();
        for (String item : items) values.add(item(item));
        ForgeRegistries.ITEMS.tags().addTag(new ResourceLocation(tag), values);
    }

    /** Registers a fluid's source and flowing forms, of one fluid type named after the source. */
    private static Fluid[] fluid(ResourceLocation source, ResourceLocation flowing) {
        FluidType type = new FluidType(source);
        Fluid still = new ForgeFlowingFluid.Source(type);
        Fluid moving = new ForgeFlowingFluid.Flowing(type);
        ForgeRegistries.FLUIDS.register(source, still);
        ForgeRegistries.FLUIDS.register(flowing, moving);
        return new Fluid[] {still, moving};
    }
}
