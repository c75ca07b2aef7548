package org.hp.tinkers_material_editor.client;

import java.util.Comparator;
import java.util.List;

import net.minecraft.client.resources.language.I18n;
import net.minecraft.resources.ResourceLocation;

import slimeknights.tconstruct.library.modifiers.ModifierManager;

/**
 * Modifier ids and names for the trait name dropdown.
 */
final class ModifierSuggestionProvider {
    private ModifierSuggestionProvider() {
    }

    /**
     * Every registered modifier id once, sorted by its "namespace:path" text, so the dropdown
     * order does not depend on registration order.
     */
    static List<ResourceLocation> loadIds() {
        return ModifierManager.INSTANCE.getAllLocations()
                .<ResourceLocation>map(id -> id)
                .distinct()
                .sorted(Comparator.comparing(ResourceLocation::toString))
                .toList();
    }

    /**
     * The translated name under "modifier.<namespace>.<path>" ('/' in the path becomes '.', as in
     * the description keys of EditorChoices), else the id itself. Unregistered ids are fine.
     */
    static String displayName(ResourceLocation id) {
        String key = "modifier." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
        return I18n.m_118936_(key) ? I18n.m_118938_(key) : id.toString();
    }
}
