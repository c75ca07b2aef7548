/*
 * Edits one JSON field, kept as text in a storage EditBox, through a mode button and a single
 * value box. As a condition the modes cycle through none, mod loaded, item exists and tag filled;
 * as a redirect they cycle through none and a target id. read parses the stored text into a mode
 * and a value, and write rebuilds the JSON from them. JSON that fits no simple form is shown as
 * complex and is not rewritten from the box. The reading flag and the responder swap in write stop
 * the two boxes from triggering each other in a loop.
 */
package org.hp.tinkers_material_editor.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

final class InlineMaterialRule {
    /**
     * Modes: 0 is none, 1 to 3 are simple forms (a redirect only uses 1), and 4 is complex, which
     * clicking never reaches.
     */
    private static final int MODE_COMPLEX = 4;
    final Button modeButton;
    final EditBox valueBox;
    /**
     * Holds the JSON text that is the real value. valueBox only presents and edits part of it.
     */
    private final EditBox storage;
    private final boolean redirect;
    private int mode;
    /**
     * True while the code itself fills valueBox, so that its responder skips write.
     */
    private boolean reading;

    InlineMaterialRule(Font font, EditBox storage, boolean redirect) {
        this.storage = storage;
        this.redirect = redirect;
        valueBox = new ThemedEditBox(font, 0, 0, 250, 20,
                Component.m_237115_("screen.tinkers_material_editor.resource_id"));
        valueBox.m_94199_(256);
        valueBox.m_94151_(value -> {
            // Each edit is written at once, except while reading and in complex mode, where the
            // stored JSON must stay as it is.
            if (!reading && mode != MODE_COMPLEX) write();
        });
        modeButton = EditorUiCompat.button(Component.m_237119_(), button -> {
            // Complex resets to none; otherwise the mode cycles modulo 2 for a redirect and modulo
            // 4 for a condition. Example: condition mode 3 becomes 0.
            mode = mode == MODE_COMPLEX ? 0 : (mode + 1) % (redirect ? 2 : 4);
            // The box is cleared without writing, then refresh and write run, so any stored JSON,
            // complex included, is replaced by the new mode's form.
            reading = true; valueBox.m_94144_(""); reading = false; refresh(); write();
        });
        // Any outside change to storage is read back into the mode and value.
        storage.m_94151_(value -> read());
        read();
    }

    private void read() {
        reading = true;
        try {
            JsonElement source;
            // Blank text means no rule. Unparsable text becomes an empty object, which fits no
            // simple form and so shows as complex.
            try { source = storage.m_94155_().isBlank() ? JsonNull.INSTANCE : JsonParser.parseString(storage.m_94155_()); }
            catch (RuntimeException ignored) { source = new JsonObject(); }
            // Any non-null JSON starts as complex and only drops to a simple mode when one of the
            // shapes below matches.
            mode = source.isJsonNull() ? 0 : MODE_COMPLEX;
            String value = "";
            JsonElement item = source;
            // A simple redirect is a one-element array, so its element is the object that gets
            // checked.
            if (redirect && source.isJsonArray() && source.getAsJsonArray().size() == 1) item = source.getAsJsonArray().get(0);
            if (item.isJsonObject()) {
                JsonObject object = item.getAsJsonObject();
                if (redirect) {
                    // Only the exact shape [{"id": "..."}] counts; extra keys or array elements
                    // keep the value complex.
                    if (source.isJsonArray() && source.getAsJsonArray().size() == 1
                            && object.size() == 1 && object.has("id") && isString(object.get("id"))) {
                        mode = 1; value = object.get("id").getAsString();
                    }
                } else if (object.size() == 2 && object.has("type")) {
                    String type = string(object.get("type"));
                    if (type.equals("forge:mod_loaded") && isString(object.get("modid"))) {
                        mode = 1; value = object.get("modid").getAsString();
                    } else if (type.equals("forge:item_exists") && isString(object.get("item"))) {
                        mode = 2; value = object.get("item").getAsString();
                    } else if (type.equals("mantle:tag_filled") && isString(object.get("tag"))) {
                        mode = 3; value = object.get("tag").getAsString();
                    }
                }
            }
            // Runs while reading is true, so the value box responder does not write this back.
            valueBox.m_94144_(value); refresh();
        } finally { reading = false; }
    }

    private boolean isString(JsonElement value) {
        return value != null && value.isJsonPrimitive() && value.getAsJsonPrimitive().isString();
    }
    /**
     * Non-string values give an empty string, so the type comparisons above cannot throw.
     */
    private String string(JsonElement value) { return isString(value) ? value.getAsString() : ""; }

    private void refresh() {
        String buttonKey, hintKey;
        if (mode == MODE_COMPLEX) { buttonKey = "screen.tinkers_material_editor.rule_complex"; hintKey = "screen.tinkers_material_editor.rule_hint_complex"; }
        else if (mode == 0) { buttonKey = redirect ? "screen.tinkers_material_editor.redirect_none" : "screen.tinkers_material_editor.cond_none"; hintKey = "screen.tinkers_material_editor.rule_hint_none"; }
        else if (redirect) { buttonKey = "screen.tinkers_material_editor.redirect_target"; hintKey = "screen.tinkers_material_editor.redirect_hint_target"; }
        else if (mode == 1) { buttonKey = "screen.tinkers_material_editor.cond_mod_loaded"; hintKey = "screen.tinkers_material_editor.cond_hint_mod"; }
        else if (mode == 2) { buttonKey = "screen.tinkers_material_editor.cond_item_exists"; hintKey = "screen.tinkers_material_editor.cond_hint_item"; }
        else { buttonKey = "screen.tinkers_material_editor.cond_tag_filled"; hintKey = "screen.tinkers_material_editor.cond_hint_tag"; }
        modeButton.m_93666_(Component.m_237115_(buttonKey));
        // The value box is active only in modes 1 to 3, where there is a value to type.
        valueBox.f_93623_ = mode > 0 && mode < MODE_COMPLEX; valueBox.m_94186_(valueBox.f_93623_);
        EditorUiCompat.setHint(valueBox, Component.m_237115_(hintKey));
        if (valueBox instanceof ThemedEditBox themed) themed.finishChoice();
    }

    private void write() {
        // Complex JSON is never rebuilt from the box.
        if (mode == MODE_COMPLEX) return;
        String value = valueBox.m_94155_().trim();
        // A leading '#' is dropped in tag mode, so '#forge:ingots' is stored as 'forge:ingots'.
        if (!redirect && mode == 3 && value.startsWith("#")) value = value.substring(1);
        JsonObject object = new JsonObject(); String result = "";
        // Mode 0 leaves the result empty, which clears the storage text.
        if (mode != 0) {
            if (redirect) {
                // A target such as 'tconstruct:iron' is stored as [{"id":"tconstruct:iron"}].
                object.addProperty("id", value); JsonArray array = new JsonArray(); array.add(object); result = array.toString();
            } else if (mode == 1) { object.addProperty("type", "forge:mod_loaded"); object.addProperty("modid", value); result = object.toString(); }
            else if (mode == 2) { object.addProperty("type", "forge:item_exists"); object.addProperty("item", value); result = object.toString(); }
            else if (mode == 3) { object.addProperty("type", "mantle:tag_filled"); object.addProperty("tag", value); result = object.toString(); }
        }
        // The storage responder is removed while the text is set so that read does not re-parse it
        // and reset valueBox in the middle of typing. The reading responder is then put back.
        storage.m_94151_(ignored -> {}); storage.m_94144_(result); storage.m_94151_(ignored -> read());
    }

    void bind(SearchDropdown dropdown) {
        // The supplier runs when the dropdown asks for choices, so they follow the mode at that
        // time: materials for a redirect target, mods, items or item tags for conditions, and
        // nothing otherwise.
        dropdown.bind(valueBox, () -> redirect ? mode == 1 ? EditorChoices.materials() : List.of()
                : switch (mode) { case 1 -> EditorChoices.mods(); case 2 -> EditorChoices.items(); case 3 -> EditorChoices.itemTags(); default -> List.of(); });
    }
    boolean valid() {
        // None and complex have no typed value to check.
        if (mode == 0 || mode == MODE_COMPLEX) return true;
        String value = valueBox.m_94155_().trim();
        // Mod ids must start with a lowercase letter, so 'tconstruct' passes and 'TConstruct'
        // fails.
        if (!redirect && mode == 1) return value.matches("[a-z][a-z0-9_.-]*");
        if (!redirect && mode == 3 && value.startsWith("#")) value = value.substring(1);
        // The value must parse to a non-null id whose string form equals it exactly, so text that
        // the parser would change is rejected.
        ResourceLocation id = ResourceLocation.m_135820_(value); return id != null && id.toString().equals(value);
    }
}
