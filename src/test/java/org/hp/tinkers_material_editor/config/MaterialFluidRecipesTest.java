/*
 * Checks how MaterialFluidRecipes turns a material's fluid config into a casting recipe and a
 * melting recipe as JSON objects. A config names a fluid or a fluid tag, an amount and a
 * temperature, with optional input, meltingFluid and casting or melting switches; these cases show
 * that an empty or absent config or a switched-off side gives null, while bad values throw
 * IllegalArgumentException.
 */
package org.hp.tinkers_material_editor.config;

import static org.hp.tinkers_material_editor.config.MaterialFluidRecipes.createCasting;
import static org.hp.tinkers_material_editor.config.MaterialFluidRecipes.createMelting;
import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.Test;

class MaterialFluidRecipesTest {
    /**
     * Lets the tests write JSON with single quotes.
     */
    static JsonObject json(String text) {
        return JsonParser.parseString(text.replace('\'', '"')).getAsJsonObject();
    }

    static JsonObject config(String extra) {
        // Base config with fluid a:molten, amount 90 and temperature 800; the extra text goes
        // before the closing brace, so it must start with a comma.
        return json("{'fluid': {'fluid': 'a:molten'}, 'amount': 90, 'temperature': 800" + extra + "}");
    }

    @Test
    void buildsCastingAndMelting() {
        // Casting folds the amount into the fluid object and outputs the material; melting takes
        // the material as input and gives the fluid as its result.
        assertEquals(json("{'type': 'tconstruct:material_fluid', 'fluid': {'fluid': 'a:molten', 'amount': 90}, 'temperature': 800, 'output': 'a:m'}"), createCasting("a:m", config("")));
        assertEquals(json("{'type': 'tconstruct:material_melting', 'input': 'a:m', 'temperature': 800, 'result': {'fluid': 'a:molten', 'amount': 90}}"), createMelting("a:m", config("")));
        // An input id is copied into the casting recipe.
        assertEquals("a:base", createCasting("a:m", config(", 'input': 'a:base'")).get("input").getAsString());
    }

    @Test
    void fluidTagMeltsIntoMeltingFluid() {
        // A tag can be cast from, but melting needs a single fluid, given by meltingFluid.
        JsonObject tag = json("{'fluid': {'tag': 'forge:molten'}, 'amount': 90, 'temperature': 800, 'meltingFluid': 'a:molten'}");
        assertEquals(json("{'tag': 'forge:molten', 'amount': 90}"), createCasting("a:m", tag).get("fluid"));
        assertEquals("a:molten", createMelting("a:m", tag).getAsJsonObject("result").get("fluid").getAsString());
        tag.remove("meltingFluid");
        assertNotNull(createCasting("a:m", tag));
        // Without meltingFluid only melting fails, and the message names the missing key.
        assertTrue(assertThrows(IllegalArgumentException.class, () -> createMelting("a:m", tag)).getMessage().contains("meltingFluid"));
    }

    @Test
    void nullWhenOffOrEmpty() {
        assertNull(createCasting("a:m", new JsonObject()));
        assertNull(createMelting("a:m", null));
        assertNull(createCasting("a:m", config(", 'casting': false")));
        assertNull(createMelting("a:m", config(", 'melting': false")));
        // Turning melting off still leaves casting.
        assertNotNull(createCasting("a:m", config(", 'melting': false")));
    }

    @Test
    void badIdsAndAmountsThrow() {
        // Each throws: a non-numeric amount, a zero amount, an upper-case id, both fluid and tag,
        // and a malformed input.
        for (String extra : new String[] {", 'amount': '9x'", ", 'amount': 0", ", 'fluid': {'fluid': 'A:B'}",
                ", 'fluid': {'fluid': 'a:b', 'tag': 'a:c'}", ", 'input': 'not an id'"}) {
            assertThrows(IllegalArgumentException.class, () -> createCasting("a:m", config(extra)), extra);
        }
        // The material id itself is checked as well.
        assertThrows(IllegalArgumentException.class, () -> createMelting("Bad Id", config("")));
    }
}
