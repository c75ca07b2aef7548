/*
 * Stand-in for Minecraft's LanguageManager (host code, not part of the mod): on every resource
 * reload it reads lang/en_us.json of every namespace from every pack (later packs win), then the
 * same for the selected language, and installs the result in I18n.
 */
package net.minecraft.client.resources.language;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import org.slf4j.Logger;

public class LanguageManager implements ResourceManagerReloadListener {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String DEFAULT = "en_us";
    private final String selected;

    public LanguageManager(String selectedCode) {
        this.selected = selectedCode;
    }

    /** getSelected: the selected language, null if none. */
    public LanguageInfo m_118983_() {
        return selected == null ? null : new LanguageInfo(selected, "", selected, false);
    }

    /** onResourceManagerReload */
    @Override
    public void m_6213_(ResourceManager resourceManager) {
        Map<String, String> table = new HashMap<>();
        load(resourceManager, DEFAULT, table);
        if (selected != null && !selected.equals(DEFAULT)) {
            load(resourceManager, selected, table);
        }
        I18n.setLanguage(table);
    }

    private static void load(ResourceManager resourceManager, String code, Map<String, String> table) {
        for (String namespace : new TreeSet<>(resourceManager.m_7187_())) {
            ResourceLocation file = new ResourceLocation(namespace, "lang/" + code + ".json");
            for (Resource resource : resourceManager.m_213829_(file)) {
                try (Reader reader = resource.m_215508_()) {
                    JsonObject object = JsonParser.parseReader(reader).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                        table.put(entry.getKey(), entry.getValue().getAsString());
                    }
                } catch (Exception e) {
                    LOGGER.warn("Skipped language file {} in pack {}: {}", file, resource.m_215506_(), e.toString());
                }
            }
        }
    }
}
