package org.hp.tinkers_material_editor.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads and writes the editor's config: one JSON file per material, at
 * {@code <config>/tinkers_material_editor/materials/<namespace>/<path>.json}, holding what
 * {@link #toJson} writes. The legacy single file {@code materials.json} beside that folder, of the
 * form {@code {"materials": {"<id>": <override>}}}, is moved into per-material files once.
 */
public final class EditorConfigStore {
    public static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().serializeNulls().create();
    private static final Logger LOGGER = LoggerFactory.getLogger(EditorConfigStore.class);
    private static final String LEGACY_FILE = "materials.json";

    private EditorConfigStore() {}

    public static Path getConfigDirectory() {
        return FMLPaths.CONFIGDIR.get().resolve("tinkers_material_editor").resolve("materials");
    }

    /**
     * The material's file under dir, absolute and normalised, so that it equals the paths that
     * loadLenient names. Throws IllegalArgumentException for an id that is not a plain
     * ResourceLocation (it must print back unchanged) or whose path would leave its folder.
     */
    public static Path materialFile(Path dir, String materialId) {
        ResourceLocation id = ResourceLocation.m_135820_(materialId);
        if (id == null || !id.toString().equals(materialId)) {
            throw new IllegalArgumentException("Invalid material id: " + materialId);
        }
        Path file = dir.toAbsolutePath().normalize();
        for (String segment : (id.m_135827_() + "/" + id.m_135815_()).split("/", -1)) {
            if (segment.isEmpty() || segment.equals(".") || segment.equals("..")) {
                throw new IllegalArgumentException("Material id has no valid file path: " + materialId);
            }
            file = file.resolve(segment);
        }
        return file.resolveSibling(file.getFileName() + ".json");
    }

    /** Loads the config folder; problems are recorded in brokenFiles (may be null), never thrown. */
    public static EditorConfig loadLenient(Map<Path, String> brokenFiles) {
        Path dir = getConfigDirectory();
        Path legacy = dir.resolveSibling(LEGACY_FILE);
        try {
            migrateOrThrow(dir, legacy);
        } catch (IOException | RuntimeException exception) {
            LOGGER.warn("Failed to migrate legacy editor config {}: {}", legacy, reason(exception));
            if (brokenFiles != null) brokenFiles.put(legacy.toAbsolutePath().normalize(), reason(exception));
        }
        try {
            return loadLenient(dir, brokenFiles);
        } catch (IOException exception) {
            LOGGER.error("Failed to list editor config folder {}", dir, exception);
            if (brokenFiles != null) brokenFiles.put(dir.toAbsolutePath().normalize(), reason(exception));
            return new EditorConfig();
        }
    }

    /**
     * Reads every .json file under dir (a missing dir gives an empty config). A file that cannot be
     * read, parsed, or mapped to a material id is left out and put into brokenFiles (may be null)
     * with the reason; the others still load. Throws only when the folder cannot be listed.
     */
    public static EditorConfig loadLenient(Path dir, Map<Path, String> brokenFiles) throws IOException {
        EditorConfig config = new EditorConfig();
        Path root = dir.toAbsolutePath().normalize();
        if (!Files.isDirectory(root)) return config;
        List<Path> files;
        try (Stream<Path> walk = Files.walk(root)) {
            files = walk.filter(path -> Files.isRegularFile(path) && path.getFileName().toString().endsWith(".json")).sorted().toList();
        } catch (UncheckedIOException exception) {
            throw exception.getCause();
        }
        for (Path file : files) {
            try {
                String materialId = materialId(root, file);
                config.putMaterial(materialId, readFile(file, materialId));
            } catch (IOException | RuntimeException exception) {
                LOGGER.warn("Skipping broken editor config file {}: {}", file, reason(exception));
                if (brokenFiles != null) brokenFiles.put(file, reason(exception));
            }
        }
        return config;
    }

    /**
     * Moves each material of the legacy file into its own file under dir, writing over no existing
     * file, then renames the legacy file (to materials.json.migrated) so this happens once. An entry
     * that is not an override or has an invalid id is skipped and kept only in the renamed file. A
     * legacy file that cannot be read or parsed stays where it is and is only logged here, so the
     * material files still load (loadLenient(Map) also names it as broken).
     */
    public static void migrate(Path dir, Path legacyFile) {
        try {
            migrateOrThrow(dir, legacyFile);
        } catch (IOException | RuntimeException exception) {
            LOGGER.warn("Failed to migrate legacy editor config {}: {}", legacyFile, reason(exception));
        }
    }

    private static synchronized void migrateOrThrow(Path dir, Path legacyFile) throws IOException {
        if (!Files.isRegularFile(legacyFile)) return;
        JsonElement materials;
        try (Reader reader = Files.newBufferedReader(legacyFile, StandardCharsets.UTF_8)) {
            JsonElement root = JsonParser.parseReader(reader);
            materials = root.isJsonObject() ? root.getAsJsonObject().get("materials") : null;
        } catch (JsonParseException exception) {
            throw new IOException(legacyFile.getFileName() + ": " + exception.getMessage(), exception);
        }
        if (materials == null || !materials.isJsonObject()) {
            throw new IOException(legacyFile.getFileName() + ": no \"materials\" object");
        }
        for (Map.Entry<String, JsonElement> entry : materials.getAsJsonObject().entrySet()) {
            try {
                if (!entry.getValue().isJsonObject()) throw new JsonParseException("not a JSON object");
                MaterialOverride override = fromJson(entry.getValue().getAsJsonObject());
                Path file = materialFile(dir, entry.getKey());
                if (Files.exists(file)) {
                    LOGGER.info("Legacy config entry {} not migrated: {} already exists", entry.getKey(), file);
                    continue;
                }
                Files.createDirectories(file.getParent());
                Files.writeString(file, GSON.toJson(toJson(entry.getKey(), override)), StandardCharsets.UTF_8, StandardOpenOption.CREATE_NEW, StandardOpenOption.WRITE);
            } catch (RuntimeException exception) {
                LOGGER.warn("Legacy config entry {} not migrated: {}", entry.getKey(), reason(exception));
            }
        }
        Path done = legacyFile.resolveSibling(LEGACY_FILE + ".migrated");
        for (int index = 1; Files.exists(done); index++) {
            done = legacyFile.resolveSibling(LEGACY_FILE + ".migrated." + index);
        }
        Files.move(legacyFile, done);
        LOGGER.info("Migrated legacy editor config {} to {}", legacyFile, dir);
    }

    public static void saveMaterial(String materialId, MaterialOverride override) throws IOException {
        Path file = materialFile(getConfigDirectory(), materialId);
        Files.createDirectories(file.getParent());
        Files.writeString(file, GSON.toJson(toJson(materialId, override)), StandardCharsets.UTF_8);
    }

    /** Deletes the material's file; no file is not an error. */
    public static void deleteMaterial(String materialId) throws IOException {
        Files.deleteIfExists(materialFile(getConfigDirectory(), materialId));
    }

    /** The document of a material file; copies, so the override is not shared or changed. */
    public static JsonObject toJson(String materialId, MaterialOverride override) {
        JsonObject json = new JsonObject();
        json.addProperty("id", materialId);
        json.add("appearance", override.getAppearance().deepCopy());
        json.add("tags", override.getTags().deepCopy());
        json.add("definition", override.getDefinition().deepCopy());
        json.add("stats", override.getStats().deepCopy());
        json.add("traits", override.getTraits().deepCopy());
        json.add("materialInput", override.getMaterialInput().deepCopy());
        json.add("materialFluid", override.getMaterialFluid().deepCopy());
        return json;
    }

    /** The id whose materialFile is this file: "<first folder>:<rest without .json>". */
    private static String materialId(Path root, Path file) {
        Path relative = root.relativize(file);
        if (relative.getNameCount() < 2) throw new IllegalArgumentException("not inside a namespace folder");
        String path = relative.subpath(1, relative.getNameCount()).toString().replace(file.getFileSystem().getSeparator(), "/");
        String materialId = relative.getName(0) + ":" + path.substring(0, path.length() - ".json".length());
        try {
            if (materialFile(root, materialId).equals(file)) return materialId;
        } catch (IllegalArgumentException ignored) {
            // reported below
        }
        throw new IllegalArgumentException("file name is not a material id: " + materialId);
    }

    private static MaterialOverride readFile(Path file, String materialId) throws IOException {
        JsonElement root;
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            root = JsonParser.parseReader(reader);
        }
        if (!root.isJsonObject()) throw new JsonParseException("not a JSON object");
        JsonElement id = root.getAsJsonObject().get("id");
        // The path decides the id; a file that names another material was moved or copied by hand.
        if (id != null && !(id.isJsonPrimitive() && id.getAsString().equals(materialId))) {
            throw new JsonParseException("\"id\" " + id + " does not match the file's material " + materialId);
        }
        return fromJson(root.getAsJsonObject());
    }

    /** The inverse of toJson (the id aside): absent parts are empty, parts of a wrong type throw. */
    private static MaterialOverride fromJson(JsonObject json) {
        MaterialOverride override = new MaterialOverride(object(json, "definition"), object(json, "stats"), object(json, "traits"));
        override.setAppearance(object(json, "appearance"));
        override.setMaterialInput(object(json, "materialInput"));
        override.setMaterialFluid(object(json, "materialFluid"));
        JsonElement tags = json.get("tags");
        if (tags != null) {
            if (!tags.isJsonArray()) throw new JsonParseException("\"tags\" must be a JSON array");
            override.setTags(tags.getAsJsonArray());
        }
        return override;
    }

    private static JsonObject object(JsonObject json, String key) {
        JsonElement element = json.get(key);
        if (element == null) return new JsonObject();
        if (!element.isJsonObject()) throw new JsonParseException("\"" + key + "\" must be a JSON object");
        return element.getAsJsonObject();
    }

    private static String reason(Exception exception) {
        return exception.getMessage() != null ? exception.getMessage() : exception.getClass().getSimpleName();
    }
}
