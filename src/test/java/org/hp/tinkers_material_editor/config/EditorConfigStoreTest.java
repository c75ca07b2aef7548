/*
 * Exercises the static methods of EditorConfigStore against a temporary game folder; FMLPaths is
 * pointed at it before each test, so getConfigDirectory gives the materials folder under
 * config/tinkers_material_editor. Each material id is stored as its own JSON file at
 * namespace/path.json under that folder. Lenient loading collects unreadable files into a map
 * keyed by path and loads the rest, and a legacy materials.json beside the folder is migrated into
 * single files once, then renamed.
 */
package org.hp.tinkers_material_editor.config;

import static org.hp.tinkers_material_editor.config.EditorConfigStore.*;
import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraftforge.fml.loading.FMLPaths;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EditorConfigStoreTest {
    @TempDir Path game;
    Path dir;

    @BeforeEach
    void setUp() {
        // Points FMLPaths at the temp folder first, so the directory read next lies inside it.
        FMLPaths.loadAbsolutePaths(game);
        dir = getConfigDirectory();
    }

    static MaterialOverride named(String name) {
        MaterialOverride override = new MaterialOverride();
        override.getAppearance().addProperty("name", name);
        return override;
    }

    void write(String relative, String text) throws Exception {
        Files.createDirectories(dir.resolve(relative).getParent());
        Files.writeString(dir.resolve(relative), text);
    }

    @Test
    void saveLoadDeleteRoundTrip() throws Exception {
        MaterialOverride saved = named("Iron");
        saved.getTags().add("tconstruct:metal");
        saveMaterial("tconstruct:metal/iron", saved);
        Path file = materialFile(dir, "tconstruct:metal/iron");
        // The id tconstruct:metal/iron maps to tconstruct/metal/iron.json, with the path part
        // becoming nested folders.
        assertEquals(game.resolve("config/tinkers_material_editor/materials/tconstruct/metal/iron.json").toAbsolutePath(), file);
        assertEquals(toJson("tconstruct:metal/iron", saved), JsonParser.parseString(Files.readString(file)));
        MaterialOverride loaded = loadLenient(new LinkedHashMap<>()).getMaterial("tconstruct:metal/iron");
        // Both sides use the id a:b, so only the override's parts are compared.
        assertEquals(toJson("a:b", saved), toJson("a:b", loaded));
        deleteMaterial("tconstruct:metal/iron");
        assertTrue(loadLenient(dir, null).getMaterials().isEmpty());
        // Refused ids: no namespace, upper case, a .. segment, an empty segment and an empty path.
        for (String bad : new String[] {"Iron", "iron", "a:../x", "a:b//c", "a:"}) {
            assertThrows(IllegalArgumentException.class, () -> materialFile(dir, bad), bad);
        }
    }

    @Test
    void toJsonCopiesEveryPart() {
        MaterialOverride override = named("A");
        JsonObject json = toJson("a:b", override);
        // All eight parts appear even though only the name was set.
        assertEquals(Set.of("id", "appearance", "tags", "definition", "stats", "traits", "materialInput", "materialFluid"), json.keySet());
        // Changing the returned JSON or a copy must leave the original name A.
        json.getAsJsonObject("appearance").addProperty("name", "changed");
        override.copy().getAppearance().addProperty("name", "copy");
        assertEquals("A", override.getAppearance().get("name").getAsString());
    }

    @Test
    void lenientLoadNamesBrokenFilesAndLoadsTheRest() throws Exception {
        saveMaterial("a:good", named("Good"));
        write("a/bad.json", "{oops");
        write("a/wrong.json", "{\"tags\": {}}");
        write("a/moved.json", "{\"id\": \"a:other\"}");
        write("Upper/x.json", "{}");
        Map<Path, String> broken = new LinkedHashMap<>();
        assertEquals(Set.of("a:good"), loadLenient(broken).getMaterials().keySet());
        // Bad syntax, tags given as an object, an id that differs from the file's place and an
        // upper-case folder each count once.
        assertEquals(4, broken.size());
        // Upper/x.json cannot be named through materialFile, which refuses that id.
        for (String id : new String[] {"a:bad", "a:wrong", "a:moved"}) assertTrue(broken.containsKey(materialFile(dir, id)), id);
    }

    @Test
    void migrateOnceOverwritingNone() throws Exception {
        saveMaterial("a:kept", named("Kept"));
        Path legacy = dir.resolveSibling("materials.json");
        // Written with single quotes; a:kept already has a file, and Bad is not a valid id.
        Files.writeString(legacy, "{'materials': {'a:kept': {'appearance': {'name': 'Old'}}, 'a:new': {'appearance': {'name': 'New'}}, 'Bad': {}}}");
        EditorConfig config = loadLenient(new LinkedHashMap<>());
        // The existing file wins over the legacy entry Old.
        assertEquals("Kept", config.getMaterial("a:kept").getAppearance().get("name").getAsString());
        assertEquals("New", config.getMaterial("a:new").getAppearance().get("name").getAsString());
        assertTrue(Files.exists(dir.resolveSibling("materials.json.migrated")));
        deleteMaterial("a:new");
        // A second migrate after deleting a:new does not bring it back, since the legacy file was
        // already renamed.
        migrate(dir, legacy);
        assertNull(loadLenient(dir, null).getMaterial("a:new"));

        Files.writeString(legacy, "{broken");
        Map<Path, String> broken = new LinkedHashMap<>();
        loadLenient(broken);
        // A broken legacy file is reported under its absolute path and left in place.
        assertEquals(Set.of(legacy.toAbsolutePath()), broken.keySet());
        assertTrue(Files.exists(legacy));
    }
}
