/*
 * Drives a running game through GameRun with text commands (key, click, type, scroll, show) and
 * checks both what the editor draws and the JSON file that Save writes. The output of "show" lists
 * drawn text, widgets and tooltips with their coordinates, and the tests match those lines. Each
 * test starts a fresh game in its own temporary directory, sometimes after writing a material
 * config file there first. The helpers build multi-line command strings that run splits into
 * single commands. A refused save is proven by the material file still being absent or unchanged.
 */
package org.hp.tinkers_material_editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Run from the start at the default 640x360 size: finding a material, its appearance, tags and
 * definition, and the JSON preview.
 */
class EditorFormTest {
	/**
	 * Screen position of the Save button in the default 640x360 layout; jsonPreview's tall window
	 * clicks its own spot at 170,2382 instead.
	 */
	private static final String SAVE = "click 170 342";

	/**
	 * JUnit gives each test a new directory, so no saved file or config leaks between tests.
	 */
	@TempDir
	Path dir;

	/**
	 * Parses a whole saved material file, which must hold a JSON object at its root.
	 */
	private static JsonObject json(Path file) throws IOException {
		return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
	}

	/**
	 * Builds count lines of "key 259" joined by newlines, for example "key 259\nkey 259" for 2;
	 * strip drops the trailing newline so run does not receive an empty last command.
	 */
	private static String backspaces(int count) {
		return "key 259\n".repeat(count).strip();
	}

	/** Runs the commands, each of which may hold several lines. */
	private static String run(GameRun game, String... commands) {
		// Joining and then splitting lets helper results such as scroll(2) expand into separate
		// commands: run(game, scroll(2), "click 400 160") sends three commands.
		return game.run(String.join("\n", commands).split("\n"));
	}

	/**
	 * One "scroll 400 200 -1" per row, so the wheel turns over the editor panel rather than over
	 * the material list.
	 */
	private static String scroll(int rows) {
		return "scroll 400 200 -1\n".repeat(rows).strip();
	}

	/** Opens the editor on the material whose list row is drawn with this name. */
	private GameRun open(String name, String... options) {
		// Key 77 opens the editor; the material is then picked by clicking its drawn list text.
		GameRun game = start(options);
		run(game, "key 77");
		game.clickText(name);
		return game;
	}

	private GameRun start(String... options) {
		try {
			return new GameRun(dir, options);
		} catch (IOException exception) {
			// Wraps the checked exception so tests that declare no IOException can still call
			// open.
			throw new AssertionError(exception);
		}
	}

	@Test
	void findMaterial() throws IOException {
		// Written before the game starts so the list shows mymod:ruby under its appearance name
		// rather than its id.
		GameRun.write(dir.resolve("config/tinkers_material_editor/materials/mymod/ruby.json"), "{\"appearance\":{\"name\":\"Red Gem\"}}");
		// A 150-pixel window shows only a few list rows, which makes scrolling the list necessary.
		GameRun game = start("--size", "640x150");
		String shown = run(game, "key 77", "show");
		assertTrue(shown.contains("text 34,58 Red Gem\n") && shown.contains("text 34,76 Copper\n"), shown);
		// Three wheel steps over the list at 50,70; hovering at 40,78 adds the tooltip with the
		// hovered row's id.
		shown = run(game, "scroll 50 70 -1", "scroll 50 70 -1", "scroll 50 70 -1", "show 40 78");
		assertTrue(shown.contains("text 34,58 Stone\n") && shown.contains("tooltip 52,66 tconstruct:wood"), shown);
		// The search box is the widget whose text is empty, drawn as "[]".
		game.clickWidget("[]");
		shown = run(game, "type gem", "show 40 60");
		// The search matches the appearance name "Red Gem", and Copper drops out of the list.
		assertTrue(shown.contains("text 34,58 Red Gem\n") && shown.contains("tooltip 52,48 mymod:ruby") && !shown.contains("Copper"), shown);
	}

	@Test
	void searchNarrowsByEveryWordAndKeepsTheSelectionWhenNothingMatches() {
		GameRun game = open("Iron");
		game.clickWidget("[]");
		// Matching ignores case and needs every word: "TCONSTRUCT OOD" leaves only Wood in the
		// first row, with no second row at 34,76.
		String shown = run(game, "type TCONSTRUCT OOD", "show");
		assertTrue(shown.contains("text 34,58 Wood\n") && !shown.contains("text 34,76"), shown);
		// Once nothing matches, no list row is drawn at 34,58, yet the editor heading at 203,31
		// still names Wood.
		shown = run(game, "type zzz", "show");
		assertFalse(shown.contains("text 34,58"), shown);
		assertTrue(shown.contains("text 203,31 Wood\n"), shown);
	}

	@Test
	void appearance() throws IOException {
		GameRun game = open("Copper");
		run(game, "click 400 130", "type Rusty", "click 432 250", "show", "click 260 289", "click 432 280", "show", "click 260 205", "key 256");
		run(game, scroll(2), "click 400 160", "click 400 160", "click 400 250", "show", "click 300 289");
		// Luminosity 16 is refused, so the save fails and no file exists; below, two backspaces
		// and 15 pass.
		String shown = run(game, "click 300 280", "key 259", "type 16", SAVE, "show");
		assertTrue(shown.contains("text 10,42 Invalid color, fallbacks, luminosity or texture"), shown);
		Path file = game.materialFile("tconstruct", "copper");
		assertFalse(Files.exists(file));
		shown = run(game, "click 300 280", "key 259", "key 259", "type 15", SAVE, "show");
		assertTrue(shown.contains("text 10,42 Saved"), shown);
		JsonObject appearance = json(file).getAsJsonObject("appearance");
		assertEquals("{\"name\":\"Rusty\",\"render\":{\"color\":\"FFFF5555\",\"fallbacks\":[\"metal\",\"cloth\"],"
				+ "\"texture\":\"tconstruct:item/materials/iron\",\"luminosity\":15}}", appearance.toString());
	}

	@Test
	void appearanceRulesAndTextureModes() throws IOException {
		GameRun game = open("Iron");
		Path file = game.materialFile("tconstruct", "iron");
		// Bad fallbacks, then a custom texture left empty, each stop Save.
		run(game, "click 432 280", "type ,Metal", SAVE);
		assertTrue(run(game, "show").contains("Invalid color, fallbacks"));
		assertFalse(Files.exists(file));
		// Six backspaces remove the ",Metal" typed above, which makes the fallbacks valid again.
		assertTrue(run(game, "click 432 280", backspaces(6), SAVE, "show").contains("text 10,42 Saved"));
		// Thirty backspaces empty the custom texture field, which then blocks the next save.
		run(game, scroll(2), "click 400 250", "key 269", backspaces(30));
		assertTrue(run(game, SAVE, "show").contains("Invalid color, fallbacks"));
		// An undone edit leaves no render behind, and the refused save wrote nothing.
		assertEquals("{}", json(file).get("appearance").toString());
		// "Default texture" drops the texture, "Fallbacks only" skips the unique one; a six-digit
		// colour with '#' gets an opaque alpha.
		run(game, "click 400 160", "scroll 400 200 1", "scroll 400 200 1", "click 432 250", backspaces(8), "type #ff8800", SAVE);
		assertEquals("{\"color\":\"FFFF8800\",\"fallbacks\":[\"metal\"]}", json(file).getAsJsonObject("appearance").get("render").toString());
		run(game, scroll(2), "click 400 160", SAVE);
		assertEquals("{\"color\":\"FFFF8800\",\"fallbacks\":[\"metal\"],\"skipUniqueTexture\":true}", json(file).getAsJsonObject("appearance").get("render").toString());
	}

	@Test
	void materialTags() throws IOException {
		GameRun game = open("Iron");
		// The dropdown opens below the box: No tags, barterable, blazing_blood, distant, local, metal.
		run(game, "click 400 160", "show", "click 300 269", "click 300 197", "click 300 197", "click 300 251");
		String shown = run(game, "show");
		// Ticked tags keep the order they were clicked in, and the box stays focused with the
		// joined list.
		assertTrue(shown.contains("✔ tconstruct:metal") && shown.contains("widget ThemedEditBox/focused 245,150 375x20 [tconstruct:metal,tconstruct:local]"), shown);
		run(game, SAVE);
		assertEquals("[\"tconstruct:metal\",\"tconstruct:local\"]", json(game.materialFile("tconstruct", "iron")).get("tags").toString());
	}

	@Test
	void tagsAreCleanedAndCheckedBeforeSave() throws IOException {
		GameRun game = open("Iron");
		// The leading '#' and spaces are accepted, but the list as typed still fails, and the
		// error names tags[1].
		String shown = run(game, "click 400 160", "type  #tconstruct:metal, tconstruct:metal ,nether", SAVE, "show");
		assertTrue(shown.contains("text 10,42 Fix the errors before saving") && shown.contains("tags[1]"), shown);
		Path file = game.materialFile("tconstruct", "iron");
		assertFalse(Files.exists(file));
		// The first dropdown row is "No tags", which saves an empty array.
		run(game, "click 400 160", "show", "click 300 179", SAVE);
		assertEquals("[]", json(file).get("tags").toString());
		// Stripping '#' and spaces makes both entries equal, so only one tconstruct:metal is
		// saved.
		run(game, "click 400 160", "type  #tconstruct:metal, tconstruct:metal ", SAVE);
		assertEquals("[\"tconstruct:metal\"]", json(file).get("tags").toString());
	}

	@Test
	void definition() throws IOException {
		GameRun game = open("Iron");
		// Seven wheel steps bring the definition rows into view: tier becomes 3 and sortOrder 12.
		run(game, scroll(7), "click 265 190", "key 259", "type 3", "click 265 220", "key 259", "type 12", "click 470 190", "click 470 220");
		run(game, "click 207 250", "click 440 250", "type tconstruct", "click 207 280", "click 440 280", "show", "click 300 240", SAVE);
		assertEquals("{\"craftable\":true,\"tier\":3,\"sortOrder\":12,\"hidden\":true,\"condition\":{\"type\":\"forge:mod_loaded\",\"modid\":\"tconstruct\"},"
				+ "\"redirect\":[{\"id\":\"tconstruct:stone\"}]}", json(game.materialFile("tconstruct", "iron")).get("definition").toString());
	}

	@Test
	void definitionErrorsBlockSaveAndCustomRulesAreKept() throws IOException {
		// A nested forge:not condition has no form controls, so it is shown as Custom JSON and
		// written back as it was read.
		String condition = "{\"type\":\"forge:not\",\"value\":{\"type\":\"forge:mod_loaded\",\"modid\":\"nomod\"}}";
		GameRun.write(dir.resolve("config/tinkers_material_editor/materials/mymod/ruby.json"),
				"{\"appearance\":{\"name\":\"Ruby\"},\"definition\":{\"craftable\":true,\"condition\":" + condition + "}}");
		GameRun game = open("Ruby");
		Path file = game.materialFile("mymod", "ruby");
		run(game, scroll(7), "click 265 190", "type x", SAVE);
		assertTrue(run(game, "show").contains("text 10,42 Tier and order must be whole numbers"));
		run(game, "click 265 190", "key 259", "click 207 280", SAVE);
		assertTrue(run(game, "show").contains("text 10,42 The condition or redirect is incomplete"));
		// A redirect to the material's own id is an error reported at definition.redirect[0].id.
		String shown = run(game, "click 440 280", "type mymod:ruby", SAVE, "show");
		assertTrue(shown.contains("text 10,42 Fix the errors before saving") && shown.contains("definition.redirect[0].id"), shown);
		assertTrue(shown.contains("Custom JSON"), shown);
		run(game, "click 207 280", SAVE);
		// The custom condition keeps its exact text, and hidden is added as false after it.
		assertEquals("{\"craftable\":true,\"condition\":" + condition + ",\"hidden\":false}", json(file).get("definition").toString());
	}

	@Test
	void jsonPreview() throws IOException {
		GameRun game = open("Wood");
		// In the default window the preview sits at the bottom, reached after 46 wheel steps.
		run(game, "click 400 130", "type Oak", "show", scroll(46));
		String shown = preview(run(game, "show"));
		assertTrue(shown.startsWith("{\n  \"id\": \"tconstruct:wood\",\n  \"appearance\": {\n    \"name\": \"Oak\"\n"), shown);
		// A tall window shows the whole preview; it follows each edit and is what Save writes.
		game = open("Wood", "--size", "640x2400");
		run(game, "click 400 130", "type Oak", "show", "click 265 400", "key 259", "type 4");
		String preview = preview(run(game, "show"));
		assertTrue(preview.contains("\"name\": \"Oak\"") && preview.contains("\"tier\": 4,"), preview);
		run(game, "click 170 2382");
		// The saved file must match the preview text character for character.
		assertEquals(Files.readString(game.materialFile("tconstruct", "wood")), preview);
	}

	/** The preview lines drawn below its heading, joined. */
	private static String preview(String shown) {
		// Finds the y of the preview heading; the other text drawn at x 155 includes form text
		// above it.
		Matcher heading = Pattern.compile("(?m)^text 155,(\\d+) JSON that Save writes:$").matcher(shown);
		assertTrue(heading.find(), shown);
		StringBuilder text = new StringBuilder();
		Matcher line = Pattern.compile("(?m)^text 155,(\\d+) (.*)$").matcher(shown);
		while (line.find()) {
			// Keeps only lines below the heading, for example heading y 300 with lines at 310 and
			// 319, and joins them with newlines and no leading newline.
			if (Integer.parseInt(line.group(1)) > Integer.parseInt(heading.group(1))) text.append(text.length() == 0 ? "" : "\n").append(line.group(2));
		}
		return text.toString();
	}
}
