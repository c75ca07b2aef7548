/*
 * Builds the server and client packs from one EditorConfig and reads entries back by resource
 * location, parsing each stored byte array as JSON. The config holds a full material a:steel, an
 * a:bad whose fluid amount 0 is invalid, and an entry under the invalid id Not An Id. Server
 * resources carry definitions, recipes and material tags, and client resources carry render data,
 * a colour table and names per language.
 */
package org.hp.tinkers_material_editor.config;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.hp.tinkers_material_editor.config.MaterialFluidRecipesTest.config;
import static org.hp.tinkers_material_editor.config.MaterialFluidRecipesTest.json;
import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;

import org.hp.tinkers_material_editor.data.ConfigPackResources;
import org.junit.jupiter.api.Test;

/** The data and resource packs that ConfigPackResources serves from an EditorConfig. */
class EditorPacksTest {
    /**
     * Returns null when the pack has no entry, so absent files can be asserted.
     */
    static JsonElement at(Map<ResourceLocation, byte[]> pack, String location) {
        byte[] bytes = pack.get(new ResourceLocation(location));
        return bytes == null ? null : JsonParser.parseString(new String(bytes, UTF_8));
    }

    static EditorConfig editorConfig() {
        MaterialOverride override = new MaterialOverride();
        override.getDefinition().addProperty("craftable", true);
        override.setMaterialFluid(config(""));
        override.setMaterialInput(json("{'ingredient': {'item': 'a:ingot'}, 'needed': 1, 'value': 1}"));
        // The leading # marks a tag, which becomes tinkering/tags/materials/shiny.json in
        // namespace a.
        override.getTags().add("#a:shiny");
        // A colour with a null texture gives skipUniqueTexture true in the client pack.
        override.setAppearance(json("{'name': 'Steel', 'render': {'color': 'FF112233', 'texture': null}}"));
        EditorConfig editorConfig = new EditorConfig();
        editorConfig.putMaterial("a:steel", override);
        MaterialOverride badFluid = new MaterialOverride();
        // Amount 0 is refused, so a:bad gets no fluid recipes.
        badFluid.setMaterialFluid(config(", 'amount': 0"));
        editorConfig.putMaterial("a:bad", badFluid);
        editorConfig.putMaterial("Not An Id", new MaterialOverride());
        return editorConfig;
    }

    @Test
    void serverPackHoldsDataRecipesAndTags() {
        Map<ResourceLocation, byte[]> pack = ConfigPackResources.buildServerResources(editorConfig());
        assertEquals(json("{'craftable': true}"), at(pack, "a:tinkering/materials/definition/steel.json"));
        // The casting recipe sits under recipes/material_editor/casting and outputs the material
        // id.
        assertEquals("a:steel", at(pack, "a:recipes/material_editor/casting/steel.json").getAsJsonObject().get("output").getAsString());
        assertEquals(json("{'replace': false, 'values': ['a:steel']}"), at(pack, "a:tinkering/tags/materials/shiny.json"));
        assertNull(at(pack, "a:recipes/material_editor/casting/bad.json"));
        // steel: definition, stats, traits, input, casting, melting; its tag; bad: no fluid recipes
        assertEquals(10, pack.size());
    }

    @Test
    void clientPackHoldsRenderColourAndNames() {
        // The active language is set only for the build and put back to en_us so that other tests
        // are unaffected.
        EditorConfig.setActiveLanguage("de_de");
        Map<ResourceLocation, byte[]> pack = ConfigPackResources.buildClientResources(editorConfig());
        EditorConfig.setActiveLanguage("en_us");
        assertEquals(json("{'color': 'FF112233', 'skipUniqueTexture': true}"), at(pack, "a:tinkering/materials/steel.json"));
        // FF112233 becomes #112233 in the colour table, without the alpha pair, keyed by
        // material.a.steel.
        assertEquals("#112233", at(pack, "a:mantle/colors.json").getAsJsonObject().get("material.a.steel").getAsString());
        // The name is written for en_us, zh_cn and the active de_de.
        for (String lang : new String[] {"en_us", "zh_cn", "de_de"}) {
            assertEquals("Steel", at(pack, "a:lang/" + lang + ".json").getAsJsonObject().get("material.a.steel").getAsString(), lang);
        }
    }
}
