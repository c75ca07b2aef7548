/*
 * Stand-in for Minecraft's I18n (host code, not part of the mod): looks translation keys up in
 * the table LanguageManager installed; a missing key gives the key itself.
 */
package net.minecraft.client.resources.language;

import java.util.IllegalFormatException;
import java.util.Map;

public final class I18n {
    private static volatile Map<String, String> language = Map.of();

    private I18n() {
    }

    /** Stand-in for setLanguage: installs the key -> text table. */
    public static void setLanguage(Map<String, String> table) {
        language = Map.copyOf(table);
    }

    /** exists */
    public static boolean m_118936_(String key) {
        return language.containsKey(key);
    }

    /** get: the text with String.format arguments filled in. */
    public static String m_118938_(String key, Object... args) {
        String format = language.getOrDefault(key, key);
        if (args.length == 0) {
            return format;
        }
        try {
            return String.format(format, args);
        } catch (IllegalFormatException e) {
            return "Format error: " + format;
        }
    }
}
