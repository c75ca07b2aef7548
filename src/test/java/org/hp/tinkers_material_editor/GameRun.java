package org.hp.tinkers_material_editor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.main.Main;

/**
 * Starts the stand-in client in a fresh game folder and runs the commands of its start through
 * it, as a player would type them.
 */
public final class GameRun {
	private static final Pattern WIDGET = Pattern.compile("(?m)^widget \\S+ (-?\\d+),(-?\\d+) (\\d+)x(\\d+) (.*)$");
	private static final Pattern TEXT = Pattern.compile("(?m)^text (-?\\d+),(-?\\d+) (.*)$");

	public final Path gameDir;
	private final Main main = new Main();

	public GameRun(Path gameDir, String... options) throws IOException {
		this.gameDir = gameDir;
		List<String> args = new ArrayList<>(List.of("--gamedir", gameDir.toString()));
		args.addAll(List.of(options));
		main.boot(args.toArray(String[]::new));
	}

	/** Runs the commands in order and returns all that they printed. */
	public String run(String... commands) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PrintStream out = new PrintStream(bytes, true, StandardCharsets.UTF_8);
		for (String command : commands) main.command(command, out);
		return bytes.toString(StandardCharsets.UTF_8);
	}

	/** Clicks the middle of the first visible widget whose text (a box's value in brackets) is the given one. */
	public String clickWidget(String text) {
		Matcher matcher = WIDGET.matcher(run("show"));
		while (matcher.find()) {
			if (matcher.group(5).equals(text)) {
				return run("click " + (Integer.parseInt(matcher.group(1)) + Integer.parseInt(matcher.group(3)) / 2)
						+ " " + (Integer.parseInt(matcher.group(2)) + Integer.parseInt(matcher.group(4)) / 2));
			}
		}
		throw new AssertionError("No widget shows " + text);
	}

	/** Clicks just inside the start of the first drawn text that is the given one. */
	public String clickText(String text) {
		Matcher matcher = TEXT.matcher(run("show"));
		while (matcher.find()) {
			if (matcher.group(3).equals(text)) return run("click " + (Integer.parseInt(matcher.group(1)) + 2) + " " + (Integer.parseInt(matcher.group(2)) + 3));
		}
		throw new AssertionError("No text shows " + text);
	}

	/** Clicks a box, presses Backspace as often as given, then types the text. */
	public static String[] retype(String click, int backspaces, String text) {
		String[] commands = new String[backspaces + 2];
		commands[0] = click;
		for (int i = 1; i <= backspaces; i++) commands[i] = "key 259";
		commands[backspaces + 1] = "type " + text;
		return commands;
	}

	/** Writes the file, making its folders first. */
	public static Path write(Path file, String text) throws IOException {
		Files.createDirectories(file.getParent());
		return Files.writeString(file, text);
	}

	/** The config file of one material. */
	public Path materialFile(String namespace, String path) {
		return gameDir.resolve("config/tinkers_material_editor/materials/" + namespace + "/" + path + ".json");
	}
}
