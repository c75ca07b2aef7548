package org.hp.tinkers_material_editor.client;

import java.util.Locale;

/**
 * Text search shared by the material list, the item list and the dropdowns.
 */
final class SearchText {
    private SearchText() {
    }

    /**
     * True when every whitespace-separated word of the query occurs in the id or in the label,
     * ignoring case. Words may match different fields: "iron ingot" matches the id
     * "minecraft:iron_ingot" and also id "x:iron" with label "Ingot". A blank query matches all.
     */
    static boolean matches(String query, String id, String label) {
        String idText = id == null ? "" : id.toLowerCase(Locale.ROOT);
        String labelText = label == null ? "" : label.toLowerCase(Locale.ROOT);
        for (String word : query.trim().toLowerCase(Locale.ROOT).split("\\s+")) {
            if (!word.isEmpty() && !idText.contains(word) && !labelText.contains(word)) return false;
        }
        return true;
    }
}
