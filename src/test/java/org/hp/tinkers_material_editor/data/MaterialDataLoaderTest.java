/*
 * Checks MaterialDataLoader against a MultiPackResourceManager built over two temporary sources: a
 * datapack folder whose definition for material a:m has tier 1, and a ConfigPackResources
 * directory whose a/m.json holds tier 3. The test expects load to return the config value,
 * loadBase to skip it, and a null id to be rejected.
 */
package org.hp.tinkers_material_editor.data;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.FolderPackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.MultiPackResourceManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MaterialDataLoaderTest {
    @Test
    void loadSeesTheOverrideAndLoadBasePassesOverIt(@TempDir Path root) throws Exception {
        Files.createDirectories(root.resolve("pack/data/a/tinkering/materials/definition"));
        Files.writeString(root.resolve("pack/data/a/tinkering/materials/definition/m.json"), "{\"tier\": 1}");
        Files.createDirectories(root.resolve("config/a"));
        // The config file nests the fields under a "definition" key, while the datapack file holds
        // them at top level.
        Files.writeString(root.resolve("config/a/m.json"), "{\"definition\": {\"tier\": 3}}");
        // Both sources use SERVER_DATA, so one manager reads them together.
        MultiPackResourceManager manager = new MultiPackResourceManager(PackType.SERVER_DATA, List.of(
                new FolderPackResources(root.resolve("pack").toFile()), new ConfigPackResources("editor", PackType.SERVER_DATA, root.resolve("config"))));
        ResourceLocation id = new ResourceLocation("a", "m");
        assertEquals(3, MaterialDataLoader.load(manager, id).getDefinition().get("tier").getAsInt());
        assertEquals(1, MaterialDataLoader.loadBase(manager, id).getDefinition().get("tier").getAsInt());
        // The base file names no traits, so loadBase is expected to give an empty collection
        // rather than null.
        assertEquals(0, MaterialDataLoader.loadBase(manager, id).getTraits().size());
        assertThrows(IllegalArgumentException.class, () -> MaterialDataLoader.load(manager, null));
    }
}
