/*
 * Boots a game in a temporary folder through GameRun for each scenario, drives the editor with
 * commands such as key presses, window clicks, typing and ticks, and then checks the printed
 * screen dump or the game's live registries. Key 77 opens the editor and key 256 is Esc, and each
 * click point must fall inside a box the dump reports. Config files are written under
 * config/tinkers_material_editor before the GameRun is built, because each start reads them then.
 * One test points the game data at a copy through a system property and clears it in a finally
 * block.
 */
package org.hp.tinkers_material_editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.main.SmallGame;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import slimeknights.tconstruct.library.client.materials.MaterialTooltipCache;
import slimeknights.tconstruct.library.materials.IMaterialRegistry;
import slimeknights.tconstruct.library.materials.MaterialRegistry;
import slimeknights.tconstruct.library.materials.definition.IMaterial;
import slimeknights.tconstruct.library.materials.definition.MaterialId;
import slimeknights.tconstruct.library.materials.definition.MaterialManager;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.recipe.TinkerRecipeTypes;
import slimeknights.tconstruct.library.recipe.material.MaterialRecipe;
import slimeknights.tconstruct.tools.stats.HeadMaterialStats;

/** Opening, saving with reload, closing, the config files and the language, from the start. */
class EditorLifecycleTest {
	/**
	 * Copper is the material selected when the editor opens, so edits typed right after key 77
	 * land on it; its base tier is 2.
	 */
	private static final MaterialId COPPER = new MaterialId("tconstruct", "copper");
	/**
	 * Definition and stats parts that, put after an appearance object and closed with a brace,
	 * make a complete override body; the broken iron file below leaves out both this and the
	 * closing brace.
	 */
	private static final String FULL = "\"definition\":{\"craftable\":true,\"tier\":1,\"sortOrder\":1,\"hidden\":false},\"stats\":{\"stats\":{}}";

	@TempDir
	Path tempDir;

	@Test
	void openKeyOpensTheEditorOnlyInSingleplayer() throws Exception {
		GameRun game = new GameRun(tempDir);
		// The first line of the dump names the open screen's class.
		assertTrue(game.run("key 77", "show").startsWith("screen: MaterialEditorScreen"));
		// Keeps the screen object held in f_91080_ so the later check can tell that the same
		// instance stays open rather than a new one.
		Screen editor = Minecraft.m_91087_().f_91080_;
		// The point 50,35 lies inside the search box at 10,25 of size 125x20, so the click focuses
		// it; key 77 pressed while the box has focus must not close the screen.
		game.run("click 50 35", "type ir", "key 77");
		assertSame(editor, Minecraft.m_91087_().f_91080_);
		// The box keeps focus and holds just [ir], so the key neither closed the editor nor was
		// typed in.
		assertTrue(game.run("show").contains("widget ThemedEditBox/focused 10,25 125x20 [ir]"));

		// Separate game folders keep these runs apart from the first; in a multiplayer world the
		// key only shows an action bar message.
		String multiplayer = new GameRun(tempDir.resolve("mp"), "--world", "multiplayer").run("key 77", "show");
		assertEquals("screen: none\nactionbar: The material editor works in singleplayer only\n", multiplayer);
		// With no world loaded the key does nothing.
		assertEquals("screen: none\n", new GameRun(tempDir.resolve("none"), "--world", "none").run("key 77", "show"));
	}

	@Test
	void saveAndReloadPutsTheOverrideInForce() throws Exception {
		// The 700x1400 window fits the whole form, so the Save & Reload button at y 1382 can be
		// clicked without scrolling.
		GameRun game = new GameRun(tempDir, "--size", "700x1400");
		game.run("key 77");
		// Each retype removes the given count of characters before typing: the name, the colour,
		// the tag, the tier from 2 to 3, the head durability and a trait level from 1 to 2, then
		// the input mode and an ingredient item.
		game.run(GameRun.retype("click 300 130", 0, "Shiny Copper"));
		game.run(GameRun.retype("click 300 250", 8, "FF112233"));
		game.run(GameRun.retype("click 300 160", 0, "tconstruct:local"));
		game.run(GameRun.retype("click 260 400", 1, "3"));
		game.run(GameRun.retype("click 500 850", 3, "500"));
		game.run(GameRun.retype("click 550 1210", 1, "2"));
		game.run("click 200 550");
		game.run(GameRun.retype("click 400 550", 0, "minecraft:diamond"));
		// Three ticks pass after the click before the dump is read, and the status line must
		// report the reload.
		assertTrue(game.run("click 270 1382", "tick 3", "show").contains("text 10,42 Saved and reloaded"));

		// These checks read the live registries, so the typed values only pass if the reload
		// applied the written file.
		IMaterialRegistry registry = MaterialRegistry.getInstance();
		assertEquals(3, registry.getMaterial(COPPER).getTier());
		assertEquals(500, registry.<HeadMaterialStats>getMaterialStats(COPPER, HeadMaterialStats.ID).orElseThrow().durability());
		assertEquals(List.of(2), registry.getDefaultTraits(COPPER).stream().map(ModifierEntry::getLevel).toList());
		assertTrue(registry.isInTag(COPPER, MaterialManager.getTag(new ResourceLocation("tconstruct", "local"))));
		ItemStack diamond = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("minecraft", "diamond")));
		// Gathers the material recipes through the chained calls and needs one for copper whose
		// ingredient accepts a diamond stack.
		List<MaterialRecipe> recipes = Minecraft.m_91087_().m_91092_().m_129894_().m_44013_(TinkerRecipeTypes.MATERIAL.get());
		assertTrue(recipes.stream().anyMatch(r -> r.getMaterial().getId().equals(COPPER) && r.getIngredient().test(diamond)));
		assertEquals("Shiny Copper", I18n.m_118938_(MaterialTooltipCache.getTranslationKey(COPPER)));
		// The colour FF112233 is read back as 0x112233, so only the last six hex digits count
		// here.
		assertEquals(0x112233, MaterialTooltipCache.getColor(COPPER));
	}

	@Test
	void saveAndReloadWithAnInvalidFormNeitherWritesNorReloads() throws Exception {
		GameRun game = new GameRun(tempDir);
		game.run("key 77");
		// XYZ is not a colour; in the default window Save & Reload sits at 270,342.
		game.run(GameRun.retype("click 300 250", 8, "XYZ"));
		String shown = game.run("click 270 342", "tick 3", "show");
		assertTrue(shown.contains("text 10,42 Invalid color, fallbacks, luminosity or texture"), shown);
		// Neither a file nor the registry changes: copper keeps its base tier 2.
		assertFalse(Files.exists(game.materialFile("tconstruct", "copper")));
		assertEquals(2, MaterialRegistry.getInstance().getMaterial(COPPER).getTier());
	}

	@Test
	void closeAndEscReturnToThePreviousScreenEscClosingADropdownFirst() throws Exception {
		GameRun game = new GameRun(tempDir);
		game.run("key 77");
		// The editor was opened from the game with no screen, so Close leaves no screen.
		game.clickWidget("Close");
		assertEquals("screen: none\n", game.run("show"));

		// Clicking the tag box at 300,160 opens its dropdown, whose option tconstruct:local is
		// drawn at 249,249.
		game.run("key 77", "click 300 160");
		assertTrue(game.run("show").contains("text 249,249 tconstruct:local"));
		// The first Esc only closes the dropdown and the editor stays; the second Esc closes the
		// editor.
		String afterEsc = game.run("key 256", "show");
		assertTrue(afterEsc.startsWith("screen: MaterialEditorScreen"));
		assertFalse(afterEsc.contains("tconstruct:local"));
		assertEquals("screen: none\n", game.run("key 256", "show"));
	}

	@Test
	void configFilesAreAllReadLegacyMigratedAndABrokenOneNamedAndKept() throws Exception {
		Path dir = tempDir.resolve("config/tinkers_material_editor");
		// The iron file lacks its closing brace and cannot be parsed; its path is kept to check
		// later that it is left untouched.
		Path broken = GameRun.write(dir.resolve("materials/tconstruct/iron.json"), "{\"appearance\":{\"name\":\"Steel\"}");
		// Glass comes from a namespace folder, bronze from a nested folder that becomes part of
		// its id, and tin only from the legacy single file.
		GameRun.write(dir.resolve("materials/mymod/glass.json"), "{\"appearance\":{\"name\":\"Glass\"}," + FULL + "}");
		GameRun.write(dir.resolve("materials/tconstruct/metal/bronze.json"), "{\"appearance\":{\"name\":\"Bronze\"}," + FULL + "}");
		GameRun.write(dir.resolve("materials.json"), "{\"materials\":{\"mymod:tin\":{\"appearance\":{\"name\":\"Tin\"}," + FULL + "}}}");
		GameRun game = new GameRun(tempDir);
		String shown = game.run("key 77", "show");
		// Copper and Iron come from game data, so they are listed even without a readable file;
		// each name must fill a whole dump line.
		for (String name : List.of("Glass", "Tin", "Copper", "Iron", "Bronze")) assertTrue(shown.contains(" " + name + "\n"), name);
		assertTrue(shown.contains("text 10,42 Could not read iron.json; the other files loaded"), shown);
		// Migration writes tin out as its own file and renames materials.json with a .migrated
		// suffix.
		assertTrue(Files.exists(game.materialFile("mymod", "tin")));
		assertTrue(Files.exists(dir.resolve("materials.json.migrated")) && !Files.exists(dir.resolve("materials.json")));
		List<String> loaded = MaterialRegistry.getInstance().getAllMaterials().stream().map(IMaterial::getIdentifier).map(Object::toString).toList();
		assertTrue(loaded.containsAll(List.of("mymod:glass", "mymod:tin", "tconstruct:metal/bronze")), loaded.toString());

		game.clickText("Iron");
		// clickWidget returns what the click printed, which is empty here, and saving must not
		// overwrite the broken file.
		assertTrue(game.clickWidget("Save").isEmpty());
		assertTrue(game.run("show").contains("text 10,42 This material's file is broken; fix or remove it first"));
		assertEquals("{\"appearance\":{\"name\":\"Steel\"}", Files.readString(broken));
	}

	@Test
	void brokenLegacyFileIsNamedAndLeftWhileTheMaterialFilesLoad() throws Exception {
		Path dir = tempDir.resolve("config/tinkers_material_editor");
		GameRun.write(dir.resolve("materials/mymod/glass.json"), "{\"appearance\":{\"name\":\"Glass\"}," + FULL + "}");
		// Here materials is an array rather than an object, so the legacy file cannot be read; it
		// is reported and kept under its own name while glass still loads.
		GameRun.write(dir.resolve("materials.json"), "{\"materials\":[]}");
		String shown = new GameRun(tempDir).run("key 77", "show");
		assertTrue(shown.contains("text 10,42 Could not read materials.json; the other files loaded"), shown);
		assertTrue(shown.contains("text 203,31 Glass"));
		assertTrue(Files.exists(dir.resolve("materials.json")));
	}

	@Test
	void aMaterialWhoseGameDataIsBrokenIsNamedWhenSelected() throws Exception {
		// Copies the game data so one file can be broken without touching the source; Files.walk
		// lists each folder before its contents, so folders exist before files are copied into
		// them, and the root maps to data itself.
		Path source = SmallGame.gameDataDir(), data = tempDir.resolve("game");
		try (Stream<Path> files = Files.walk(source)) {
			for (Path file : files.toList()) Files.copy(file, data.resolve(source.relativize(file).toString()));
		}
		// Truncated JSON in the wood stats file makes only that material fail to load.
		Files.writeString(data.resolve("data/tconstruct/tinkering/materials/stats/wood.json"), "{\"broken");
		// The property is set before GameRun boots and is cleared in finally so that later tests
		// read the normal game data.
		System.setProperty(SmallGame.GAME_DATA_PROPERTY, data.toString());
		try {
			GameRun game = new GameRun(tempDir);
			game.run("key 77");
			game.clickText("Wood");
			// The message names the resource path of the broken file, followed by the parse error.
			assertTrue(game.run("show").contains("text 10,42 Could not load the material: tconstruct:tinkering/materials/stats/wood.json: "));
		} finally {
			System.clearProperty(SmallGame.GAME_DATA_PROPERTY);
		}
	}

	@Test
	void selectedLanguageIsFollowedAndNamesAreServedUnderIt() throws Exception {
		// An override in the zh game folder renames iron to Steel.
		GameRun.write(tempDir.resolve("zh/config/tinkers_material_editor/materials/tconstruct/iron.json"), "{\"appearance\":{\"name\":\"Steel\"}," + FULL + "}");
		String chinese = new GameRun(tempDir.resolve("zh"), "--lang", "zh_cn").run("key 77", "show");
		// Under zh_cn, wood shows its built-in Chinese name, and iron shows the override name
		// instead of its built-in Chinese one.
		assertTrue(chinese.contains(" 木头\n") && chinese.contains(" Steel\n") && !chinese.contains(" 铁\n"), chinese);

		GameRun game = new GameRun(tempDir.resolve("ja"), "--lang", "ja_jp");
		game.run("key 77");
		game.run(GameRun.retype("click 300 130", 0, "Kupfer"));
		game.run("click 270 342", "tick 3");
		// Reads lang/ja_jp.json back from the game's resources, so the saved name must be served
		// under the selected language.
		String served = new String(Minecraft.m_91087_().m_91098_().m_213713_(new ResourceLocation("tconstruct", "lang/ja_jp.json")).orElseThrow().m_215507_().readAllBytes());
		assertTrue(served.contains("\"material.tconstruct.copper\": \"Kupfer\""), served);
	}
}
