package org.hp.tinkers_material_editor.config;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The material overrides loaded from the config folder, by material id (the raw id string, which
 * may not parse), and the game's active language code, under which the editor's resource pack
 * serves material names.
 */
public final class EditorConfig {
    /** Written on the client thread every tick, read by pack lookups on other threads. */
    private static volatile String activeLanguage = "en_us";

    private final Map<String, MaterialOverride> materials = new LinkedHashMap<>();

    /** Only EditorConfigStore builds a config, from the files it loads. */
    EditorConfig() {}

    /** Never null: "en_us" until a language is set. */
    public static String getActiveLanguage() {
        return activeLanguage;
    }

    /** A null code leaves the current language. */
    public static void setActiveLanguage(String code) {
        if (code != null) activeLanguage = code;
    }

    /** A read-only view, in load order. */
    public Map<String, MaterialOverride> getMaterials() {
        return Collections.unmodifiableMap(materials);
    }

    /** The stored override itself, or null when the material has none. */
    public MaterialOverride getMaterial(String materialId) {
        return materials.get(materialId);
    }

    public void putMaterial(String materialId, MaterialOverride override) {
        materials.put(materialId, override);
    }

    public void removeMaterial(String materialId) {
        materials.remove(materialId);
    }
}
