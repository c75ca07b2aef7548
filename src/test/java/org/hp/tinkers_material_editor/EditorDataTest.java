package org.hp.tinkers_material_editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Run from the start at the default 640x360 size: stats, traits, the material input and the
 * fluids of the Copper material, reached by scrolling the editor.
 */
class EditorDataTest {
	private static final String SAVE = "click 170 340";

	@TempDir
	Path dir;

	/** Runs the commands; "sN" stands for N wheel steps down over the editor panel. */
	private static String run(GameRun game, String... commands) {
		List<String> lines = new ArrayList<>();
		for (String command : commands) {
			if (command.matches("s\\d+")) for (int i = Integer.parseInt(command.substring(1)); i > 0; i--) lines.add("scroll 400 200 -1");
			else lines.add(command);
		}
		return game.run(lines.toArray(String[]::new));
	}

	/** Starts the game (after writing the given config files) and opens the editor on Copper. */
	private GameRun open(String... files) throws IOException {
		for (int i = 0; i < files.length; i += 2) {
			Path file = dir.resolve("config/tinkers_material_editor/materials/" + files[i]);
			Files.createDirectories(file.getParent());
			Files.writeString(file, files[i + 1]);
		}
		GameRun game = new GameRun(dir);
		// Each frame the game draws lays the editor out; the first one sizes its JSON preview.
		run(game, "key 77", "show");
		return game;
	}

	private static JsonObject saved(GameRun game, String part) throws IOException {
		return saved(game, "copper", part);
	}

	private static JsonObject saved(GameRun game, String material, String part) throws IOException {
		return JsonParser.parseString(Files.readString(game.materialFile("tconstruct", material))).getAsJsonObject().getAsJsonObject(part);
	}

	private static void assertShows(String shown, String... texts) {
		for (String text : texts) assertTrue(shown.contains(text), text + " not in:\n" + shown);
	}

	@Test
	void stats() throws IOException {
		GameRun game = open();
		// Head's mining tier from the tier dropdown, its mining speed row removed.
		run(game, "s25");
		game.clickWidget("[minecraft:iron]");
		game.clickText("Diamond");
		run(game, "click 600 130");
		// Handle becomes the statless Bowstring: its four rows fold into one with no fields.
		game.clickWidget("[tconstruct:handle]");
		game.clickText("Bowstring");
		assertShows(run(game, "show"), "widget ThemedEditBox 155,180 133x20 [tconstruct:bowstring]", "text 296,186 No fields",
				"widget Button/inactive 538,180 38x20 Add row");
		// A new Limb group: Durability from the field dropdown, a value that is no number refused.
		game.clickWidget("Add stat");
		run(game, "click 200 250", "type tconstruct:limb", "click 350 250", "type durab", "show", "click 350 270", "click 470 250", "key 259", "type abc", SAVE);
		assertShows(run(game, "show"), "text 10,42 Bad stat value", "widget ThemedEditBox 292,240 126x20 [durability]");
		assertFalse(Files.exists(game.materialFile("tconstruct", "copper")));
		run(game, "click 470 250", "key 259", "key 259", "key 259", "type 12", SAVE);
		JsonObject stats = saved(game, "stats").getAsJsonObject("stats");
		assertEquals("minecraft:diamond", stats.getAsJsonObject("tconstruct:head").get("mining_tier").getAsString());
		assertEquals("{}", stats.get("tconstruct:bowstring").toString());
		assertEquals("{\"durability\":12}", stats.get("tconstruct:limb").toString());
		// The removed base group is kept as null, so it stays removed when the file is read again.
		assertTrue(stats.get("tconstruct:handle").isJsonNull());
	}

	@Test
	void traits() throws IOException {
		GameRun game = open();
		// A new row below Dense, moved into the Ranged fallback group.
		run(game, "s35", "click 387 190", "click 200 190");
		game.clickText("Ranged");
		// The modifier dropdown names each modifier and describes it.
		String shown = run(game, "click 350 190", "show 350 228");
		assertShows(shown, "text 292,207 No traits", "tooltip 362,216 Cultivated\ntooltip 362,226 tconstruct:cultivated\ntooltip 362,236 Grows more when repaired");
		game.clickText("Jagged");
		run(game, "click 500 190", "key 259", "type 0", SAVE);
		assertShows(run(game, "show"), "text 10,42 Trait level must be at least 1");
		// Level 2, then a Head group marked explicitly empty.
		run(game, "click 500 190", "key 259", "type 2", "click 387 220", "click 200 220", "type tconstruct:head", "click 350 220", "show", "click 350 240", SAVE);
		assertShows(run(game, "show"), "text 10,42 Saved", "text 292,216 No traits", "widget ThemedEditBox/inactive 468,210 66x20 [1]");
		assertEquals("{\"default\":[{\"name\":\"tconstruct:dense\",\"level\":1}],\"perStat\":{\"tconstruct:ranged\":"
				+ "[{\"name\":\"tconstruct:jagged\",\"level\":2}],\"tconstruct:head\":[]}}", saved(game, "traits").toString());
	}

	@Test
	void materialInput() throws IOException {
		GameRun game = open();
		// Item mode; Iron Ingot already makes Iron, which is warned of; leftover Bucket.
		run(game, "s15", "click 200 100", "click 400 100", "type iron ingot", "show", "click 400 120", "click 400 160", "key 259", "type 2", "click 400 190");
		game.clickText("Bucket");
		String shown = run(game, SAVE, "show");
		assertShows(shown, "text 10,42 Saved", "materialInput.ingredient: ", "tconstruct:iron");
		assertEquals("{\"ingredient\":{\"item\":\"minecraft:iron_ingot\"},\"needed\":1,\"value\":2,\"leftover\":{\"item\":\"minecraft:bucket\"}}",
				saved(game, "materialInput").toString());
		// Once Copper's own recipe for iron ingots is served, Iron's still warns.
		game.clickWidget("Save & Reload");
		assertShows(run(game, "tick 3", SAVE, "show"), "text 10,42 Saved", "materialInput.ingredient: ", "tconstruct:iron");
		// Tag mode takes a tag id instead.
		run(game, "click 200 100", "click 400 100", "type forge:cobblestone", SAVE);
		assertEquals("{\"tag\":\"forge:cobblestone\"}", saved(game, "materialInput").get("ingredient").toString());
	}

	@Test
	void fluids() throws IOException {
		GameRun game = open();
		// Molten Iron is already cast into Iron: warned of, and saved.
		run(game, "s18", "click 200 160", "click 400 160", "show", "click 400 216", SAVE);
		assertShows(run(game, "show"), "text 10,42 Saved", "materialFluid.fluid: ", "tconstruct:iron", "text 269,156 Molten Iron");
		// A fluid tag, melting off, amount, temperature and a composite input of Stone.
		run(game, "click 200 160", "click 400 160", "type forge:molten_copper", "click 580 160", "click 400 190", "key 259", "key 259", "type 144",
				"click 400 220", "key 259", "key 259", "key 259", "type 1000", "click 400 250", "type stone", "show", "click 400 270", SAVE);
		assertShows(run(game, "show"), "text 10,42 Saved", "text 552,156 Melt: Off");
		assertEquals("{\"casting\":true,\"melting\":false,\"fluid\":{\"tag\":\"forge:molten_copper\"},\"amount\":144,\"temperature\":1000,"
				+ "\"input\":\"tconstruct:stone\"}", saved(game, "materialFluid").toString());
	}

	@Test
	void statRowsAreCheckedBeforeSaving() throws IOException {
		GameRun game = open("tconstruct/copper.json", "{\"definition\":{\"craftable\":true,\"tier\":1,\"sortOrder\":1,\"hidden\":false},"
				+ "\"stats\":{\"stats\":{\"tconstruct:head\":{\"durability\":5,\"shiny\":true}}}}");
		Path file = game.materialFile("tconstruct", "copper");
		String before = Files.readString(file);
		// A field that holds a boolean offers true and false, and takes nothing else.
		assertShows(run(game, "s25", "click 470 130", "show"), "text 426,147 On\ntext 426,165 Off");
		run(game, "key 259", "key 259", "key 259", "key 259", "type yes", SAVE);
		assertShows(run(game, "show"), "text 10,42 Bad stat value: Choose true or false");
		run(game, "click 470 130", "show", "click 450 170");
		// A second durability row in the same group, then a group with no type, are refused.
		run(game, "click 557 100", "click 350 130", "type durability", SAVE);
		assertShows(run(game, "show"), "text 10,42 Duplicate stat: tconstruct:head / durability");
		run(game, "click 600 130", "click 387 160", SAVE);
		assertShows(run(game, "show"), "text 10,42 A stat row is incomplete");
		assertEquals(before, Files.readString(file));
		run(game, "click 600 160", SAVE);
		JsonObject head = saved(game, "stats").getAsJsonObject("stats").getAsJsonObject("tconstruct:head");
		assertEquals("5", head.get("durability").toString());
		assertEquals("false", head.get("shiny").toString());
	}

	@Test
	void traitGroupsFallBackAndStayEmptyOnlyWithoutTraits() throws IOException {
		GameRun game = open();
		game.clickText("Stone");
		// Stone's Handle trait removed; a Melee and harvest trait added with a level that is no number.
		run(game, "s35", "click 600 190", "click 387 190", "click 200 190");
		game.clickText("Melee and harvest");
		run(game, "click 350 190", "type tconstruct:sharpness", "click 500 190", "type x", SAVE);
		assertShows(run(game, "show"), "text 10,42 Trait level must be a whole number");
		// The same group marked empty as well is a conflict.
		run(game, "click 500 190", "key 259", "click 557 190", "click 350 220", "type __empty__", SAVE);
		assertShows(run(game, "show"), "text 10,42 Group tconstruct:melee_harvest is marked empty but has traits");
		assertFalse(Files.exists(game.materialFile("tconstruct", "stone")));
		// Handle, no longer in the form, takes the traits of its Melee and harvest group.
		run(game, "click 600 220", SAVE);
		assertEquals("{\"default\":[{\"name\":\"tconstruct:stonebound\",\"level\":1}],\"perStat\":{\"tconstruct:melee_harvest\":"
				+ "[{\"name\":\"tconstruct:sharpness\",\"level\":1}],\"tconstruct:handle\":[{\"name\":\"tconstruct:sharpness\",\"level\":1}]}}",
				saved(game, "stone", "traits").toString());
	}

	@Test
	void inputAndFluidErrorsStopSaveAndOwnRecipesAreNoConflict() throws IOException {
		GameRun game = open();
		Path file = game.materialFile("tconstruct", "copper");
		run(game, "s15", "click 200 100", "click 400 100", "type minecraft:copper_ingot", "click 400 130", "key 259", "type x", SAVE);
		assertShows(run(game, "show"), "text 10,42 Fix the errors before saving", "materialInput: ");
		assertFalse(Files.exists(file));
		// Copper Ingot already makes Copper itself: no conflict.
		String shown = run(game, "click 400 130", "key 259", "type 1", SAVE, "show");
		assertShows(shown, "text 10,42 Saved");
		assertFalse(shown.contains("materialInput.ingredient"), shown);
		// A fluid tag that names no fluid cannot melt.
		run(game, "click 200 250", "click 200 250", "click 400 250", "type forge:nope", SAVE);
		assertShows(run(game, "show"), "text 10,42 Fix the errors before saving", "materialFluid: ");
		assertFalse(saved(game, "materialFluid").has("fluid"));
		// Molten Copper is already cast into Copper itself: no conflict.
		shown = run(game, "click 200 250", "click 200 250", "click 400 250", "type tconstruct:molten_copper", SAVE, "show");
		assertShows(shown, "text 10,42 Saved");
		assertFalse(shown.contains("materialFluid.fluid"), shown);
		assertEquals("{\"fluid\":\"tconstruct:molten_copper\"}", saved(game, "materialFluid").get("fluid").toString());
	}
}
