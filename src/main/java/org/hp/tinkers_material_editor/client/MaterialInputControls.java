/*
 * Edits the material-input part of a MaterialOverride through four edit boxes (ingredient, needed,
 * value, leftover) and a button that cycles the input mode between none, item and tag. load copies
 * the override's input JSON into the boxes, and every later edit or mode change calls write, which
 * rebuilds the JSON, stores it back on the same override and runs the change callback. The reading
 * flag is shared state: while it is set, write does nothing, so the code's own filling of the
 * boxes is not echoed back. bind attaches dropdown choices to the ingredient and leftover boxes,
 * and existingRecipesSummary separately lists the material recipes the client already knows for a
 * material.
 */
package org.hp.tinkers_material_editor.client;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.hp.tinkers_material_editor.config.MaterialOverride;

import slimeknights.tconstruct.library.materials.definition.MaterialVariantId;
import slimeknights.tconstruct.library.recipe.TinkerRecipeTypes;
import slimeknights.tconstruct.library.recipe.material.MaterialRecipe;

final class MaterialInputControls {
    final List<EditBox> boxes = new ArrayList<>();
    final Button modeButton;

    private final Runnable onChanged;
    private MaterialOverride target;
    /**
     * Set while the code itself fills the boxes, so the change callbacks that fires do not call
     * write against a half-filled state.
     */
    private boolean reading;
    private int mode; // 0=none, 1=item, 2=tag.

    MaterialInputControls(Runnable onChanged) {
        this.onChanged = onChanged;
        String[] labels = {"ingredient", "needed", "value", "leftover"};
        for (String label : labels) {
            ThemedEditBox box = new ThemedEditBox(Minecraft.m_91087_().f_91062_, 0, 0, 200, 20, Component.m_237115_("screen.tinkers_material_editor.input_" + label));
            // Ingredient and leftover hold ids and accept up to 256 characters; needed and value
            // are short numbers and accept 12.
            box.m_94199_(label.equals("ingredient") || label.equals("leftover") ? 256 : 12);
            EditorUiCompat.setHint(box, Component.m_237115_("screen.tinkers_material_editor.input_" + label));
            // Every keystroke in any box goes through write, so the override always mirrors the
            // box text.
            box.m_94151_(value -> write());
            boxes.add(box);
        }
        this.modeButton = EditorUiCompat.button(Component.m_237119_(), b -> {
            // Cycles 0 to 1 to 2 and back to 0.
            this.mode = (this.mode + 1) % 3;
            // The ingredient text is cleared under reading so an item id is not carried over as a
            // tag, or the reverse; write then runs once, with the empty ingredient.
            this.reading = true;
            boxes.get(0).m_94144_("");
            this.reading = false;
            updateMode();
            write();
        });
    }

    void load(MaterialOverride override) {
        reading = true;
        target = override;
        JsonObject input = override.getMaterialInput();
        JsonObject ingredient = input.has("ingredient") && input.get("ingredient").isJsonObject() ? input.getAsJsonObject("ingredient") : new JsonObject();
        // An empty input means mode 0; an ingredient with a "tag" key means mode 2; anything else,
        // even an input with only needed and value, means item mode 1.
        mode = input.size() == 0 ? 0 : ingredient.has("tag") ? 2 : 1;
        String valueType = mode == 2 ? "tag" : "item";
        boxes.get(0).m_94144_(ingredient.has(valueType) && ingredient.get(valueType).isJsonPrimitive() ? ingredient.get(valueType).getAsString() : "");
        // Needed and value show "1" when the key is missing or not a primitive.
        boxes.get(1).m_94144_(input.has("needed") && input.get("needed").isJsonPrimitive() ? input.get("needed").getAsString() : "1");
        boxes.get(2).m_94144_(input.has("value") && input.get("value").isJsonPrimitive() ? input.get("value").getAsString() : "1");
        String leftoverText = "";
        if (input.has("leftover") && input.get("leftover").isJsonObject()) {
            JsonObject leftover = input.getAsJsonObject("leftover");
            if (leftover.has("tag") && leftover.get("tag").isJsonPrimitive()) {
                // A tag leftover is shown with a leading "#" so write can tell it from an item id;
                // when both keys exist the tag wins.
                leftoverText = "#" + leftover.get("tag").getAsString();
            } else if (leftover.has("item") && leftover.get("item").isJsonPrimitive()) {
                leftoverText = leftover.get("item").getAsString();
            }
        }
        boxes.get(3).m_94144_(leftoverText);
        // Runs before reading is cleared, so the enabled state matches the loaded mode without
        // triggering a write.
        updateMode();
        reading = false;
    }

    private void updateMode() {
        modeButton.m_93666_(Component.m_237115_("screen.tinkers_material_editor.input_mode_" + mode));
        for (EditBox box : boxes) {
            // Mode 0 disables all four boxes, not just the ingredient.
            box.f_93623_ = mode != 0;
            box.m_94186_(mode != 0);
        }
    }

    private void write() {
        if (reading || target == null) {
            return;
        }
        JsonObject input;
        // Mode 0 stores an empty object, dropping the whole input; load reads that back as mode 0.
        if (mode == 0) {
            input = new JsonObject();
        } else {
            // The override's current object is edited in place, so keys this code does not manage
            // survive; only ingredient, needed, value and leftover are replaced.
            input = target.getMaterialInput();
            JsonObject ingredient = new JsonObject();
            String ingredientValue = boxes.get(0).m_94155_().trim();
            // In tag mode a typed "#" is stripped; in item mode the text is kept as typed.
            if (mode == 2 && ingredientValue.startsWith("#")) {
                ingredientValue = ingredientValue.substring(1);
            }
            ingredient.addProperty(mode == 1 ? "item" : "tag", ingredientValue);
            input.add("ingredient", ingredient);
            for (int index = 1; index <= 2; index++) {
                String name = index == 1 ? "needed" : "value";
                String raw = boxes.get(index).m_94155_().trim();
                try {
                    // Numeric text becomes a JSON number and anything else stays a string, so
                    // nothing typed is lost: "3" gives 3, "3x" gives "3x", and an empty box gives
                    // "".
                    input.addProperty(name, Integer.parseInt(raw));
                } catch (NumberFormatException exception) {
                    input.addProperty(name, raw);
                }
            }
            String leftoverText = boxes.get(3).m_94155_().trim();
            // An empty leftover box removes the key instead of writing an empty object.
            if (leftoverText.isEmpty()) {
                input.remove("leftover");
            } else {
                JsonObject leftover = new JsonObject();
                if (leftoverText.startsWith("#")) {
                    // The text after "#" is trimmed again, so "# c:x" gives the tag "c:x".
                    leftover.addProperty("tag", leftoverText.substring(1).trim());
                } else {
                    leftover.addProperty("item", leftoverText);
                }
                input.add("leftover", leftover);
            }
        }
        target.setMaterialInput(input);
        if (onChanged != null) {
            onChanged.run();
        }
    }

    void bind(SearchDropdown dropdown) {
        // The supplier is read each time the list opens, so it follows the current mode: tags in
        // mode 2, items otherwise.
        dropdown.bind(boxes.get(0), () -> mode == 2 ? EditorChoices.itemTags() : EditorChoices.items());
        // A preset list whose first entry has an empty value; choosing it empties the box, and
        // write then removes the leftover.
        dropdown.bindPreset(boxes.get(3), () -> {
            List<SearchDropdown.Option> values = new ArrayList<>();
            values.add(new SearchDropdown.Option("", I18n.m_118938_("screen.tinkers_material_editor.leftover_none")));
            values.addAll(EditorChoices.items());
            return values;
        });
    }

    // Summarizes the material recipes that already exist for the material, listing at most four.
    static String existingRecipesSummary(String materialId) {
        if (materialId == null) return "";
        try {
            ClientLevel level = Minecraft.m_91087_().f_91073_;
            // Without a client level there is no recipe manager to query, so the summary is empty.
            if (level == null) return "";
            MaterialVariantId target = MaterialVariantId.tryParse(materialId);
            if (target == null) return "";
            List<MaterialRecipe> matches = level.m_7465_().m_44013_(TinkerRecipeTypes.MATERIAL.get()).stream()
                    .filter(recipe -> recipe.getMaterial().getVariant().sameVariant(target)).toList();
            if (matches.isEmpty()) return "";
            // The summary starts with a newline so it can be appended directly to other text.
            StringBuilder builder = new StringBuilder("\n").append(I18n.m_118938_("screen.tinkers_material_editor.existing_recipes"));
            int shown = 0;
            for (MaterialRecipe recipe : matches) {
                // Four recipes are listed; a "..." line is added only when a fifth match exists.
                if (shown >= 4) {
                    builder.append("\n  ...");
                    break;
                }
                List<ItemStack> stacks = recipe.getDisplayItems();
                // The name of the first display item is used, falling back to the recipe id when
                // there are no display items.
                String name = stacks.isEmpty() ? recipe.m_6423_().toString() : stacks.get(0).m_41786_().getString();
                builder.append("\n  • ").append(name).append(" (").append(recipe.getNeeded()).append(" -> ").append(recipe.getValue()).append(")");
                shown++;
            }
            return builder.toString();
        } catch (RuntimeException exception) {
            return ""; // client/recipe lookup issue : quiet.
        }
    }
}
