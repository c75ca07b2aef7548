/*
 * Edits one material's fluid config with four boxes (fluid id or tag, amount, temperature,
 * composite input) and two buttons: a mode cycler and a melting toggle. The modes are 0 none, 1
 * single fluid, 2 fluid tag. load() fills the boxes from the stored config while reading is set.
 * After that, every box edit or button click calls write(), which rebuilds the config, stores it
 * on the target and runs the onChanged callback. In tag mode with melting on, write() also picks a
 * concrete melting fluid from the tag's current registry contents. existingFluidSummary separately
 * reports the recipes already registered for a variant.
 */
package org.hp.tinkers_material_editor.client;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.registries.ForgeRegistries;

import org.hp.tinkers_material_editor.config.MaterialOverride;

import slimeknights.tconstruct.library.materials.definition.MaterialVariantId;
import slimeknights.tconstruct.library.recipe.casting.material.MaterialCastingLookup;

/** Gson-backed material casting/composite fluid editor. */
final class MaterialFluidControls {
    final List<EditBox> boxes = new ArrayList<>();
    final Button modeButton;
    final Button meltingButton;
    /**
     * Runs after each stored write; a null callback is skipped.
     */
    private final Runnable onChanged;
    private MaterialOverride target;
    private boolean reading;
    private int mode;
    private boolean melting = true;
    MaterialFluidControls(Runnable onChanged) {
        this.onChanged = onChanged;
        var keys = new String[]{"fluid_id", "fluid_amount", "fluid_temp", "fluid_composite"};
        for (var key : keys) {
            var box = new ThemedEditBox(Minecraft.m_91087_().f_91062_, 0, 0, 200, 20,
                    Component.m_237115_("screen.tinkers_material_editor." + key));
            // The id and composite boxes allow 256 characters; amount and temperature allow 12.
            box.m_94199_(key.equals("fluid_id") || key.equals("fluid_composite") ? 256 : 12);
            EditorUiCompat.setHint(box, Component.m_237115_("screen.tinkers_material_editor."
                    + key));
            box.m_94151_(value -> write());
            boxes.add(box);
        }
        modeButton = EditorUiCompat.button(Component.m_237119_(), button -> {
            mode = (mode + 1) % 3;
            // reading suppresses the write that clearing the box would trigger, so only the single
            // write() below runs, after updateMode().
            reading = true;
            // Switching fluid/fluid-tag/empty clears the previous identifier
            // so one mode's value is not carried into another mode's field.
            boxes.get(0).m_94144_("");
            reading = false;
            updateMode();
            write();
        });
        meltingButton = EditorUiCompat.button(Component.m_237119_(), button -> {
            melting = !melting; updateMode(); write(); });
    }
    void load(MaterialOverride value) {
        reading = true; target = value; var cfg = value.getMaterialFluid();
        var fluidObj = cfg.has("fluid") && cfg.get("fluid").isJsonObject()
                ? cfg.getAsJsonObject("fluid") : new JsonObject();
        // An empty config gives mode 0, a fluid object with "tag" gives mode 2, and any other
        // non-empty config gives mode 1, including one that has no fluid object.
        mode = cfg.size() == 0 ? 0 : fluidObj.has("tag") ? 2 : 1;
        // Melting is on when the key is absent; otherwise it is on only for a primitive true, so a
        // non-primitive value turns it off.
        melting = !cfg.has("melting") || cfg.get("melting").isJsonPrimitive()
                && cfg.get("melting").getAsBoolean();
        // Box 0 shows the "tag" entry in tag mode and the "fluid" entry otherwise.
        String key = mode == 2 ? "tag" : "fluid";
        boxes.get(0).m_94144_(fluidObj.has(key) && fluidObj.get(key).isJsonPrimitive()
                ? fluidObj.get(key).getAsString() : "");
        // Missing values show defaults: 90 for amount and 800 for temperature.
        boxes.get(1).m_94144_(cfg.has("amount") && cfg.get("amount").isJsonPrimitive()
                ? cfg.get("amount").getAsString() : "90");
        boxes.get(2).m_94144_(cfg.has("temperature")
                && cfg.get("temperature").isJsonPrimitive()
                ? cfg.get("temperature").getAsString() : "800");
        boxes.get(3).m_94144_(cfg.has("input") && cfg.get("input").isJsonPrimitive()
                ? cfg.get("input").getAsString() : "");
        updateMode(); reading = false;
    }
    private void updateMode() {
        modeButton.m_93666_(Component.m_237115_("screen.tinkers_material_editor.fluid_mode_"
                + mode));
        meltingButton.m_93666_(Component.m_237110_("screen.tinkers_material_editor.fluid_melting_toggle",
                Component.m_237115_(melting ? "screen.tinkers_material_editor.operation_on"
                        : "screen.tinkers_material_editor.operation_off")));
        meltingButton.f_93623_ = mode != 0;
        // In mode 0 every box and the melting button are inactive and read-only.
        for (var box : boxes) { box.f_93623_ = mode != 0; box.m_94186_(mode != 0); }
        if (boxes.get(0) instanceof ThemedEditBox themed) themed.finishChoice();
    }
    private void write() {
        if (reading || target == null) return;
        JsonObject cfg;
        // Mode 0 replaces the whole config, dropping every stored key.
        if (mode == 0) {
            // No material fluid: store an empty config.
            cfg = new JsonObject();
        } else {
            // Other modes edit the stored config in place, so keys this editor does not set are
            // kept; "casting" is always set to true.
            cfg = target.getMaterialFluid(); cfg.addProperty("casting", true);
            cfg.addProperty("melting", melting); var fluid = new JsonObject();
            String rawFluid = boxes.get(0).m_94155_().trim();
            // A leading '#' is stripped in tag mode, so "#forge:molten_iron" is stored as
            // "forge:molten_iron".
            if (mode == 2 && rawFluid.startsWith("#")) rawFluid = rawFluid.substring(1);
            fluid.addProperty(mode == 1 ? "fluid" : "tag", rawFluid);
            cfg.add("fluid", fluid);
            // "meltingFluid" is kept only in tag mode with melting on and a fluid found in the
            // tag; in every other case it is removed.
            if (mode == 2 && melting) {
                String resolvedMelting = resolveMeltingFluidForTag(rawFluid);
                if (resolvedMelting != null) cfg.addProperty("meltingFluid", resolvedMelting);
                else cfg.remove("meltingFluid");
            } else cfg.remove("meltingFluid");
            // Integer text is stored as a number and anything else as raw text, via writeIntOrRaw.
            writeIntOrRaw(cfg, "amount", boxes.get(1).m_94155_().trim());
            writeIntOrRaw(cfg, "temperature", boxes.get(2).m_94155_().trim());
            // Composite input is carried as one
             // stored "<materialVariantId>" string. Blank clears it entirely.
             String composite = boxes.get(3).m_94155_().trim();
             if (composite.isEmpty()) cfg.remove("input");
             else cfg.addProperty("input", composite);
        }
        target.setMaterialFluid(cfg);
        if (onChanged != null) onChanged.run();
    }
    /** Picks a melting fluid for a tag: a Tinkers' Construct source fluid first,
     *  otherwise the first source fluid, otherwise the first fluid. */
    private static String resolveMeltingFluidForTag(String rawTag) {
        // An unparseable tag id returns null, which makes write() remove "meltingFluid".
        var tagLoc = ResourceLocation.m_135820_(rawTag);
        if (tagLoc == null) return null;
        var tags = ForgeRegistries.FLUIDS.tags();
        if (tags == null) return null;
        var tag = tags.getTag(tags.createTagKey(tagLoc));
        String firstSource = null, firstAny = null;
        // The empty fluid and unregistered fluids are skipped. The first source fluid in the
        // "tconstruct" namespace returns at once; otherwise the first source fluid wins, then the
        // first fluid of any kind, and null if the tag yields nothing.
        for (var fluid : tag) {
            if (fluid == null || fluid == Fluids.f_76191_) continue;
            var key = ForgeRegistries.FLUIDS.getKey(fluid);
            if (key == null) continue;
            // Source check on the fluid's default state.
            boolean isSource = fluid.m_76145_().m_76178_()
                    || fluid.m_7444_(fluid.m_76145_());
            if (firstAny == null) firstAny = key.toString();
            if (isSource) {
                if ("tconstruct".equals(key.m_135827_())) return key.toString();
                if (firstSource == null) firstSource = key.toString();
            }
        }
        return firstSource != null ? firstSource : firstAny;
    }
    private static void writeIntOrRaw(JsonObject obj, String key, String text) {
        // "90" is stored as the number 90, while "9O" is stored as the string "9O".
        try { obj.addProperty(key, Integer.parseInt(text)); }
        catch (NumberFormatException ignored) { obj.addProperty(key, text); } }
    void bind(SearchDropdown dropdown) {
        // Suggestions follow the mode current when the list is built: fluid tags in mode 2, fluids
        // in mode 1, none in mode 0.
        dropdown.bind(boxes.get(0), () -> mode == 2 ? EditorChoices.fluidTags()
                : mode == 1 ? EditorChoices.fluids() : List.of());
        // The composite row selects a material variant, with an empty option first.
         dropdown.bind(boxes.get(3), () -> {
             List<SearchDropdown.Option> options = new ArrayList<>();
             options.add(new SearchDropdown.Option("",
                     I18n.m_118938_("screen.tinkers_material_editor.composite_none")));
             options.addAll(EditorChoices.materials());
             return options;
         });
    }
    /** Lists the casting and composite fluid recipes currently registered for one
     *  material variant. */
    static String existingFluidSummary(String materialId) {
        // A null id, an unparseable variant, no recipes, or any RuntimeException during lookup all
        // yield an empty string.
        if (materialId == null) return "";
        try {
            var variant = MaterialVariantId.tryParse(materialId);
            if (variant == null) return "";
            var casting = MaterialCastingLookup.getCastingFluids(variant);
            var composite = MaterialCastingLookup.getCompositeFluids(variant);
            if (casting.isEmpty() && composite.isEmpty()) return "";
            StringBuilder sb = new StringBuilder("\n").append(I18n.m_118938_(
                    "screen.tinkers_material_editor.existing_fluids"));
            for (var entry : casting) {
                var fluids = entry.getFluids();
                if (fluids.isEmpty()) continue;
                // Only the first fluid of each casting entry is listed, e.g. "• Molten Iron 90mB @
                // 800℃".
                sb.append("\n  • ").append(fluids.get(0).getDisplayName().getString())
                        .append(" ").append(fluids.get(0).getAmount()).append("mB")
                        .append(" @ ").append(entry.getTemperature()).append("℃");
            }
            for (var entry : composite) {
                var fluids = entry.getFluids();
                // Composite entries with no fluids or no input are skipped; the rest show the
                // input variant in brackets before the fluid.
                if (fluids.isEmpty() || entry.getInput() == null) continue;
                sb.append("\n  • [").append(entry.getInput().getVariant())
                        .append("] + ").append(fluids.get(0).getDisplayName().getString())
                        .append(" ").append(fluids.get(0).getAmount()).append("mB");
            }
            return sb.toString();
        } catch (RuntimeException ignored) { return ""; }
    }
}
