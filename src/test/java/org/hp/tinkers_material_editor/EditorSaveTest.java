/*
 * Plays the editor's Save, Reset, Remove override and New material flows through GameRun, checking
 * the status line at 10,42, the issue lines at x 151, the new-material errors at 20,338 and the
 * material files on disk. Most tests use the tall window so every form row can be clicked without
 * scrolling, and the click constants are window points inside particular form boxes. A new
 * material comes from picking an inventory item and opening the editor under the proposed id,
 * which is tinkers_material_editor plus the item's path.
 */
package org.hp.tinkers_material_editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Save, Reset, Remove override and New material, played through the start. */
class EditorSaveTest {
	/** A window tall enough that the whole form shows without scrolling. */
	private static final String[] TALL = {"--size", "640x1000"};
	/**
	 * Lies inside the name box at 245,120 of size 375x20.
	 */
	private static final String NAME_BOX = "click 300 130";
	private static final String INPUT_MODE = "click 200 550";
	private static final String INPUT_ITEM = "click 400 550";

	@TempDir
	Path tempDir;

	/**
	 * Clicks the widget that shows the text and returns the dump taken afterwards, not the click's
	 * own output.
	 */
	private static String show(GameRun game, String widget) {
		game.clickWidget(widget);
		return game.run("show");
	}

	/** Makes a new material from the Diamond of the inventory under the proposed id. */
	private static void newDiamond(GameRun game) {
		// Leaves an unsaved material with the id tinkers_material_editor:diamond until Save is
		// pressed.
		game.clickWidget("New");
		game.clickText("Diamond");
		game.clickWidget("Open editor");
	}

	@Test
	void saveIsBlockedByAnErrorAndOtherwiseWritesTheFileShowingWarnings() throws Exception {
		GameRun game = new GameRun(tempDir, TALL);
		// minecraft:nope is not a registered item, an error that blocks the save.
		game.run("key 77", INPUT_MODE, INPUT_ITEM, "type minecraft:nope");
		String shown = show(game, "Save");
		assertTrue(shown.contains("text 10,42 Fix the errors before saving"), shown);
		assertTrue(shown.contains("materialInput.ingredient: 原料物品未注册或为空气"), shown);
		assertFalse(Files.exists(game.materialFile("tconstruct", "copper")));

		// Fourteen Backspaces remove minecraft:nope before the copper ingot is typed.
		game.run(GameRun.retype(INPUT_ITEM, 14, "minecraft:copper_ingot"));
		shown = show(game, "Save");
		assertTrue(shown.contains("text 10,42 Saved"), shown);
		// A warning on materialInput remains but does not stop the file being written.
		assertTrue(shown.contains("materialInput: 已配置原料配方但“可制作”为否"), shown);
		assertTrue(Files.readString(game.materialFile("tconstruct", "copper")).contains("\"item\": \"minecraft:copper_ingot\""));
	}

	@Test
	void atMostThreeIssuesShowAndErrorsComeFirst() throws Exception {
		GameRun game = new GameRun(tempDir, TALL);
		// Three warnings (craftable off, iron's ingot, a leftover at value 1), then a fluid error.
		game.run("key 77", INPUT_MODE, INPUT_ITEM, "type minecraft:iron_ingot", "click 400 640", "type minecraft:stick",
				"click 200 700", "click 400 700", "type minecraft:nope");
		String shown = show(game, "Save");
		// Issue lines start at x 151 with a field path; four issues exist but only three lines
		// show.
		assertEquals(3, Pattern.compile("(?m)^text 151,\\d+ material").matcher(shown).results().count(), shown);
		assertTrue(shown.contains("text 151,950 materialFluid.fluid: 流体未注册或为空流体"), shown);
		// The error takes a slot first, so the leftover warning is the one left out.
		assertFalse(shown.contains("leftover 会被匠魂忽略"), shown);
		assertFalse(Files.exists(game.materialFile("tconstruct", "copper")));
	}

	@Test
	void resetDiscardsEditsAndAnUnsavedNewMaterial() throws Exception {
		GameRun game = new GameRun(tempDir, TALL);
		game.run("key 77", NAME_BOX, "type Shiny");
		String shown = show(game, "Reset");
		assertTrue(shown.contains("text 10,42 Unsaved changes discarded"), shown);
		// The name box is back to empty.
		assertTrue(shown.contains("widget ThemedEditBox 245,120 375x20 []"), shown);

		newDiamond(game);
		// The new material's list entry is drawn at 34,130; after Reset no text starts there.
		assertTrue(game.run("show").contains("text 34,130 Diamond"));
		shown = show(game, "Reset");
		assertTrue(shown.contains("text 10,42 New material discarded"), shown);
		assertFalse(shown.contains("text 34,130 "), shown);
	}

	@Test
	void resetGoesBackToTheSavedOverrideAndKeepsASavedNewMaterial() throws Exception {
		GameRun game = new GameRun(tempDir, TALL);
		game.run("key 77", NAME_BOX, "type Shiny");
		game.clickWidget("Save");
		game.run(NAME_BOX, "type Copper");
		// Reset goes back to the saved name Shiny, not to the base data.
		assertTrue(show(game, "Reset").contains("widget ThemedEditBox 245,120 375x20 [Shiny]"));

		newDiamond(game);
		game.clickWidget("Save");
		// Seven Backspaces remove Diamond.
		game.run(GameRun.retype(NAME_BOX, 7, "Gem"));
		String shown = show(game, "Reset");
		assertTrue(shown.contains("text 10,42 Unsaved changes discarded"), shown);
		// A saved new material stays, and Reset restores its saved name.
		assertTrue(shown.contains("widget ThemedEditBox 245,120 375x20 [Diamond]"), shown);
	}

	@Test
	void removeOverrideDeletesTheFileAndRestoresBaseDataOrDropsAConfigOnlyMaterial() throws Exception {
		GameRun game = new GameRun(tempDir, TALL);
		game.run("key 77");
		game.run(GameRun.retype("click 260 400", 1, "5"));
		game.clickWidget("Save & Reload");
		// The tier box at 217,390 of size 96x20 contains the click point 260,400 and shows the
		// saved tier 5 after the reload.
		assertTrue(game.run("tick 3", "show").contains("widget ThemedEditBox 217,390 96x20 [5]"));
		String shown = show(game, "Remove override");
		assertTrue(shown.contains("text 10,42 Override removed"), shown);
		// Removal restores the base tier 2 and deletes the file.
		assertTrue(shown.contains("widget ThemedEditBox 217,390 96x20 [2]"), shown);
		assertFalse(Files.exists(game.materialFile("tconstruct", "copper")));

		newDiamond(game);
		game.clickWidget("Save");
		Path file = game.materialFile("tinkers_material_editor", "diamond");
		assertTrue(Files.exists(file));
		// A material that exists only as a config file has no base data, so Remove override drops
		// it from the list and the form moves to tconstruct:copper.
		shown = show(game, "Remove override");
		assertFalse(Files.exists(file));
		assertFalse(shown.contains("text 34,130 "), shown);
		assertTrue(shown.contains("[tconstruct:copper]"), shown);
	}

	@Test
	void aConfigOnlyMaterialRegisteredByTheEditorsPackStillLeavesTheListOnRemove() throws Exception {
		// Both starts share tempDir, so the second reads the file the first one saved.
		GameRun first = new GameRun(tempDir, TALL);
		first.run("key 77");
		newDiamond(first);
		first.clickWidget("Save");

		// The next start serves the file through the editor's data pack, so Tinkers registers it.
		GameRun game = new GameRun(tempDir, TALL);
		game.run("key 77");
		game.clickText("Diamond");
		String shown = show(game, "Remove override");
		assertFalse(Files.exists(game.materialFile("tinkers_material_editor", "diamond")));
		// Even when the game registered it, the material leaves the list on removal.
		assertFalse(shown.contains("text 34,130 "), shown);
	}

	@Test
	void newMaterialChoosesAnItemChecksTheIdAndOpensItsTemplate() throws Exception {
		GameRun game = new GameRun(tempDir);
		game.run("key 77");
		game.clickWidget("New");
		// Open editor with no item chosen keeps the screen and shows an error at 20,338.
		String shown = show(game, "Open editor");
		assertTrue(shown.contains("text 50,120 Diamond"), shown);
		assertTrue(shown.contains("text 20,338 Choose an item first"), shown);

		game.clickWidget("Inventory");
		// One scroll step in the inventory list brings Copper Ingot to 50,72.
		assertTrue(game.run("scroll 300 150 -1", "show").contains("text 50,72 Copper Ingot"));
		// Types sti into the search box at 100,45 so Stick can be picked.
		game.run("click 100 45", "type sti");
		game.clickText("Stick");
		assertTrue(game.run("show").contains("[tinkers_material_editor:stick]"));

		// 400,312 is the id box; typing /x appends to the proposed id.
		game.run("click 400 312", "type /x");
		assertTrue(show(game, "Open editor").contains("text 20,338 The id must not contain '/'"));
		// Two Backspaces drop /x, and ! makes the id invalid.
		game.run(GameRun.retype("click 400 312", 2, "!"));
		assertTrue(show(game, "Open editor").contains("text 20,338 Invalid id, or already taken"));
		// One Backspace removes !, leaving the proposed id, so Open editor succeeds.
		game.run("click 400 312", "key 259");
		shown = show(game, "Open editor");
		assertTrue(shown.contains("screen: MaterialEditorScreen"), shown);
		assertTrue(shown.contains("[tinkers_material_editor:stick]") && shown.contains("[Stick]") && shown.contains("Fallbacks only"), shown);
	}

	@Test
	void newMaterialRefusesTakenIdsAndEmptyOnes() throws Exception {
		GameRun game = new GameRun(tempDir);
		game.run("key 77");
		newDiamond(game);
		// The proposal for the same item again is taken by the unsaved new material.
		game.clickWidget("New");
		game.clickText("Diamond");
		// The same item proposes tinkers_material_editor:diamond, already held by the unsaved
		// material.
		assertTrue(show(game, "Open editor").contains("text 20,338 Invalid id, or already taken"));
		// Thirty-one Backspaces clear that 31-character id; tconstruct:copper belongs to a game
		// material.
		game.run(GameRun.retype("click 400 312", 31, "tconstruct:copper"));
		assertTrue(show(game, "Open editor").contains("text 20,338 Invalid id, or already taken"));
		// Seventeen Backspaces clear tconstruct:copper, and the empty id is refused on the same
		// screen.
		game.run(GameRun.retype("click 400 312", 17, ""));
		String shown = show(game, "Open editor");
		assertTrue(shown.contains("screen: NewMaterialScreen") && shown.contains("text 20,338 Invalid id, or already taken"), shown);
	}
}
