/*
 * Edits one material's appearance override. The constructor reads every JSON file under
 * tinkering/materials, except ui_render files, into a sorted map keyed by variant. It also builds
 * six text boxes and a three-state mode button. load() resolves the material's inherited base
 * render through its parent chain, fills the boxes from the stored override or from that base, and
 * picks the mode. After that, each box edit or mode click calls write(), which rebuilds the
 * working render and stores it on the target only when it differs from the base. valid() checks
 * the current fields, and bind() attaches dropdown suggestions for colour, fallbacks and texture.
 */
package org.hp.tinkers_material_editor.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.hp.tinkers_material_editor.config.MaterialOverride;

/** Per-material appearance editor for Gson-backed material render data. */
final class MaterialAppearanceControls {
    /**
     * Prefix removed from every resource path; its length is used to cut the sub-path out of the
     * full path.
     */
    private static final String DIR = "tinkering/materials/";
    /**
     * Box order is fixed, and the other methods index boxes by position: 0 id (read-only), 1 name,
     * 2 color, 3 fallbacks, 4 texture, 5 luminosity.
     */
    final List<EditBox> boxes = new ArrayList<>();
    final Button modeButton;
    private MaterialOverride target;
    /**
     * Working copy that write() edits in place; baseRender holds the fully inherited render, and
     * write() compares against it to decide whether an override is stored at all.
     */
    private JsonObject render = new JsonObject();
    private JsonObject baseRender = new JsonObject();
    /**
     * While false, write() keeps only the name and removes any "render" key, so the material falls
     * back to its base render.
     */
    private boolean renderDirty;
    /**
     * Set during load() so the responders fired by filling the boxes neither mark the render dirty
     * nor call write() against half-filled boxes.
     */
    private boolean reading;
    /**
     * mode 0 keeps the default texture, 1 sets skipUniqueTexture, 2 uses an explicit texture. The
     * TreeMap keeps variant keys sorted, so the texture dropdown lists them alphabetically.
     */
    private int mode; private final Map<String, JsonObject> renders = new TreeMap<>();
    MaterialAppearanceControls() {
        var mc = Minecraft.m_91087_();
        mc.m_91098_().m_214159_("tinkering/materials", path -> path.m_135815_().endsWith(".json")).forEach((path, resource) -> {
            // Cuts the prefix and the 5-character ".json" suffix, e.g.
            // "tinkering/materials/iron/oxidized.json" becomes "iron/oxidized".
            var sub = path.m_135815_().substring(DIR.length(), path.m_135815_().length() - 5);
            if (sub.startsWith("ui_render/") || sub.contains("/ui_render/")) return;
            try (var reader = resource.m_215508_()) {
                var element = JsonParser.parseReader(reader);
                // Only top-level JSON objects are kept; a file that fails to read or parse is
                // logged and skipped, and scanning continues with the next file.
                if (element.isJsonObject()) renders.put(toVariantKey(path.m_135827_(), sub),
                        element.getAsJsonObject());
            } catch (Exception exception) { LogUtils.getLogger().warn("Unable to read material appearance: {}",
                    path, exception); }
        });
        var keys = new String[]{"app_id", "app_name", "app_color", "app_fallbacks", "app_texture", "app_luminosity"};
        for (int i = 0; i < keys.length; i++) {
            var box = new ThemedEditBox(mc.f_91062_, 0, 0, 230, 20, Component.m_237115_("screen.tinkers_material_editor."
                    + keys[i]));
            // Only the luminosity box is limited to 4 characters; every other box allows 256.
            box.m_94199_(i == 5 ? 4 : 256);
            EditorUiCompat.setHint(box, Component.m_237115_("screen.tinkers_material_editor."
                    + keys[i]));
            int index = i;
            // Only boxes 2–5 mark the render dirty, so renaming a material leaves an inherited
            // render untouched. Every change still calls write(), which returns early while
            // reading is set.
            box.m_94151_(value -> { if (!reading && index >= 2) renderDirty = true; write(); }); boxes.add(box);
        }
        boxes.get(0).m_94186_(false);
        modeButton = EditorUiCompat.button(Component.m_237119_(), button -> {
            // Cycles 0→1→2→0 and forces the render dirty, so a mode change is stored even when no
            // box was edited.
            mode = (mode + 1) % 3; renderDirty = true; updateMode(); write();
        });
    }
    /**
     * Turns the last slash into '#', e.g. ("tconstruct", "iron/oxidized") gives
     * "tconstruct:iron#oxidized"; a sub-path without a slash gives "tconstruct:iron".
     */
    private static String toVariantKey(String namespace, String subPath) {
        int lastSlash = subPath.lastIndexOf('/');
        return lastSlash >= 0
                ? namespace + ":" + subPath.substring(0, lastSlash) + "#"
                    + subPath.substring(lastSlash + 1)
                : namespace + ":" + subPath;
    }
    /** Accepts both the natural namespace:path[/variant] form and the internal
     *  namespace:path#variant lookup key. */
    private String normalizeLookupId(String id) {
        // An exact key wins. Otherwise the last '/' is tried as '#', so "tconstruct:iron/oxidized"
        // finds "tconstruct:iron#oxidized". If neither exists the id is returned unchanged, and
        // later lookups on it find nothing.
        if (renders.containsKey(id)) return id; int slash = id.lastIndexOf('/');
        if (slash < 0) return id;
        String variantForm = id.substring(0, slash) + "#" + id.substring(slash + 1);
        return renders.containsKey(variantForm) ? variantForm : id;
    }
    void load(String id, MaterialOverride value) {
        reading = true; target = value; var appearance = value.getAppearance();
        // The override counts as dirty only when the stored appearance holds an object "render";
        // otherwise the working render starts as a copy of the base, so unchanged fields match it.
        baseRender = resolvedRender(id, new HashSet<>()); renderDirty = appearance.has("render")
                && appearance.get("render").isJsonObject();
        render = renderDirty ? appearance.getAsJsonObject("render").deepCopy()
                : baseRender.deepCopy();
        boxes.get(0).m_94144_(id); boxes.get(1).m_94144_(appearance.has("name")
                && appearance.get("name").isJsonPrimitive()
                ? appearance.get("name").getAsString() : "");
        boxes.get(2).m_94144_(render.has("color") && render.get("color").isJsonPrimitive()
                ? render.get("color").getAsString() : "FFFFFFFF");
        List<String> fallbackList = new ArrayList<>(); if (render.has("fallbacks")
                && render.get("fallbacks").isJsonArray())
            for (var element : render.getAsJsonArray("fallbacks"))
                if (element.isJsonPrimitive()) fallbackList.add(element.getAsString());
        boxes.get(3).m_94144_(String.join(",", fallbackList));
        boxes.get(4).m_94144_(render.has("texture")
                && render.get("texture").isJsonPrimitive()
                ? render.get("texture").getAsString() : "");
        boxes.get(5).m_94144_(render.has("luminosity")
                && render.get("luminosity").isJsonPrimitive()
                ? render.get("luminosity").getAsString() : "0");
        boolean skipUnique = render.has("skipUniqueTexture")
                && render.get("skipUniqueTexture").isJsonPrimitive()
                && render.get("skipUniqueTexture").getAsBoolean();
        boolean legacyNullTexture = render.has("texture")
                && render.get("texture").isJsonNull();
        // skipUniqueTexture true or a JSON-null texture selects mode 1; a string texture selects
        // mode 2; anything else selects mode 0. In mode 1, write() removes a null texture and sets
        // skipUniqueTexture instead.
        if (skipUnique || legacyNullTexture)
            mode = 1;
        else if (render.has("texture") && render.get("texture").isJsonPrimitive())
            mode = 2;
        else
            mode = 0;
        // reading is cleared only after updateMode(), so the mode refresh cannot trigger a write.
        updateMode(); reading = false;
    }
    /**
     * Resolves the parent chain first, then lets local entries overwrite it, leaving out "parent".
     * If A has parent B, B sets color X and A sets color Y, the result has color Y. A key seen
     * twice ends the cycle with an empty object, and an unknown id also yields an empty object.
     */
    private JsonObject resolvedRender(String id, Set<String> visiting) {
        String key = normalizeLookupId(id);
        if (!visiting.add(key)) return new JsonObject();
        var local = renders.getOrDefault(key, new JsonObject());
        var result = local.has("parent") && local.get("parent").isJsonPrimitive()
                ? resolvedRender(local.get("parent").getAsString(), visiting) : new JsonObject();
        local.entrySet().forEach(entry -> { if (!entry.getKey().equals("parent"))
            result.add(entry.getKey(), entry.getValue().deepCopy()); });
        return result;
    }
    private void updateMode() {
        modeButton.m_93666_(Component.m_237115_("screen.tinkers_material_editor.app_mode_" + mode));
        // The texture box is editable and active only in mode 2.
        boxes.get(4).m_94186_(mode == 2);
        boxes.get(4).f_93623_ = mode == 2;
    }
    private void write() {
        // Nothing is written while load() runs or before any target has been loaded.
        if (reading || target == null) return;
        var appearance = target.getAppearance(); var name = boxes.get(1).m_94155_();
        if (name == null || name.isBlank()) appearance.remove("name");
        else appearance.addProperty("name", name);
        if (!renderDirty) {
            appearance.remove("render");
            target.setAppearance(appearance); return;
        }
        var color = boxes.get(2).m_94155_().replace("#", "").trim()
                .toUpperCase(Locale.ROOT);
        // "#ff8800" becomes "FF8800", then gets full alpha and becomes "FFFF8800". Any other
        // length is stored as typed and later rejected by valid() unless it is 8 hex digits.
        render.addProperty("color", color.length() == 6 ? "FF" + color : color);
        // The box is split on commas and blank parts are dropped, so "metal, ,wood" becomes
        // ["metal","wood"]. The array is always written, even when it is empty.
        JsonArray fallbacks = new JsonArray(); for (var part : boxes.get(3).m_94155_().split(",")) {
            if (!part.isBlank()) fallbacks.add(part.trim()); } render.add("fallbacks", fallbacks);
        // Blank or 0 means no luminosity override, so the field is removed.
        String lumText = boxes.get(5).m_94155_().trim();
        if (lumText.isEmpty() || "0".equals(lumText)) {
            render.remove("luminosity");
        } else {
            try {
                // "7" is stored as the JSON number 7 rather than as text.
                render.addProperty("luminosity", Integer.parseInt(lumText));
            } catch (NumberFormatException ignored) {
                // Non-integer text is kept verbatim.
                render.addProperty("luminosity", lumText);
            }
        }
        // Mode 0 removes both keys, so the render carries neither a texture nor the skip flag.
        if (mode == 0) { render.remove("texture"); render.remove("skipUniqueTexture"); }
        else if (mode == 1) { render.remove("texture"); render.addProperty("skipUniqueTexture", true); }
        else {
            render.remove("skipUniqueTexture"); var selected = boxes.get(4).m_94155_().trim();
            render.add("texture", new JsonPrimitive(resolveTextureLocation(selected)));
        }
        // JsonObject equality compares content, so a render equal to the inherited base stores no
        // override. Otherwise a deep copy is stored, and later edits to render do not reach the
        // stored appearance.
        if (Objects.equals(render, baseRender)) appearance.remove("render");
        else appearance.add("render", render.deepCopy());
        target.setAppearance(appearance);
    }
    /** Accepts both picker keys (`namespace:path#variant`) and raw texture ids. */
    private String resolveTextureLocation(String selected) {
        if (selected.isEmpty()) return "";
        String lookup = normalizeLookupId(selected);
        // Text that is not a loaded render key is used as a raw id with '#' turned into '_', e.g.
        // "ns:iron#oxidized" becomes "ns:iron_oxidized".
        if (!renders.containsKey(lookup)) return selected.replace('#', '_');
        // For a known key, the texture resolved through its parents is preferred.
        var source = resolvedRender(lookup, new HashSet<>());
        if (source.has("texture") && source.get("texture").isJsonPrimitive())
            return source.get("texture").getAsString();
        int colon = lookup.indexOf(':');
        // A key with no namespace, or with a leading colon, gets the raw-id treatment.
        if (colon <= 0) return selected.replace('#', '_');
        String ns = lookup.substring(0, colon);
        // Otherwise the location is built from the key, e.g. "tconstruct:iron#oxidized" gives
        // "tconstruct:iron_oxidized"; slashes in the path also become '_'.
        String path = lookup.substring(colon + 1).replace('#', '_').replace('/', '_');
        return ns + ":" + path;
    }
    /**
     * The check runs only when the stored appearance has a render; without a target or an override
     * there is nothing to validate.
     */
    boolean valid() { if (target == null || !target.getAppearance().has("render")) return true;
        if (!render.has("color") || !render.get("color").isJsonPrimitive()
                || !render.get("color").getAsString().matches("[0-9A-Fa-f]{8}")) return false;
        // Each non-blank fallback must use only lowercase letters, digits, '_', '.', '/' and '-'.
        for (var part : boxes.get(3).m_94155_().split(",")) if (!part.isBlank()
                && !part.trim().matches("[a-z0-9_./-]+")) return false;
        // Luminosity must be an integer from 0 to 15.
        String lumText = boxes.get(5).m_94155_().trim();
        // An empty box passes; "16", "-1" or "a" fail.
        if (!lumText.isEmpty()) {
            try {
                int lum = Integer.parseInt(lumText);
                if (lum < 0 || lum > 15) return false;
            } catch (NumberFormatException ignored) { return false; }
        }
        // Only mode 2 carries a texture that needs checking.
        if (mode != 2) return true;
        String resolved = render.has("texture") && render.get("texture").isJsonPrimitive()
                ? render.get("texture").getAsString() : "";
        var parsed = ResourceLocation.m_135820_(resolved);
        // The location must parse and print back unchanged, so "iron" fails because it parses as
        // "minecraft:iron".
        return parsed != null && parsed.toString().equals(resolved);
    }
    void bind(SearchDropdown dropdown) {
        // Colour presets are ARGB with full alpha.
        dropdown.bindPreset(boxes.get(2), () -> List.of(
                new SearchDropdown.Option("FFFFFFFF",
                        I18n.m_118938_("screen.tinkers_material_editor.color_white")),
                new SearchDropdown.Option("FFFF5555",
                        I18n.m_118938_("screen.tinkers_material_editor.color_red")),
                new SearchDropdown.Option("FFFFAA00",
                        I18n.m_118938_("screen.tinkers_material_editor.color_orange")),
                new SearchDropdown.Option("FFFFFF55",
                        I18n.m_118938_("screen.tinkers_material_editor.color_yellow")),
                new SearchDropdown.Option("FF55FF55",
                        I18n.m_118938_("screen.tinkers_material_editor.color_green")),
                new SearchDropdown.Option("FF55FFFF",
                        I18n.m_118938_("screen.tinkers_material_editor.color_cyan")),
                new SearchDropdown.Option("FF5555FF",
                        I18n.m_118938_("screen.tinkers_material_editor.color_blue")),
                new SearchDropdown.Option("FFAA55FF",
                        I18n.m_118938_("screen.tinkers_material_editor.color_purple")),
                new SearchDropdown.Option("FF888888",
                        I18n.m_118938_("screen.tinkers_material_editor.color_gray")),
                new SearchDropdown.Option("FF222222",
                        I18n.m_118938_("screen.tinkers_material_editor.color_black"))));
        dropdown.bindMulti(boxes.get(3), () -> {
            // Built-in fallback names are merged with every fallback used by any loaded render;
            // the TreeSet removes duplicates and sorts them.
            var names = new TreeSet<>(Set.of("metal", "wood", "rock", "bone", "stick",
                    "primitive", "slime_wood", "cloth", "crystal"));
            renders.values().forEach(value -> {
                if (value.has("fallbacks") && value.get("fallbacks").isJsonArray())
                    for (var entry : value.getAsJsonArray("fallbacks"))
                        if (entry.isJsonPrimitive()) names.add(entry.getAsString()); });
            List<SearchDropdown.Option> options = new ArrayList<>();
            // An empty "none" option is always listed first.
            options.add(new SearchDropdown.Option("",
                    I18n.m_118938_("screen.tinkers_material_editor.fallback_none")));
            names.forEach(name -> {
                String key = "screen.tinkers_material_editor.fallback_" + name;
                // When a translation exists, the label shows it followed by the raw name in
                // brackets; otherwise the label is the raw name.
                options.add(new SearchDropdown.Option(name, I18n.m_118936_(key)
                        ? I18n.m_118938_(key) + " (" + name + ")" : name)); });
            return options;
        });
        dropdown.bind(boxes.get(4), () -> renders.keySet().stream().map(id -> {
            // Builds the language key from the picker key, e.g. "tconstruct:iron#oxidized" gives
            // "material.tconstruct.iron.oxidized".
            String langKey = "material." + id.replace(':', '.').replace('#', '.').replace('/', '.');
            return new SearchDropdown.Option(id, EditorChoices.translated(id, langKey)); }).toList());
    }
}
