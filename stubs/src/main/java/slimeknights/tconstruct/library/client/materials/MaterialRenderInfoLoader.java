/*
 * Stand-in for Tinkers' Construct's MaterialRenderInfoLoader and Mantle's colour loader (host code,
 * not part of the mod): on every client resource reload it reads the render info of each material,
 * assets/<ns>/tinkering/materials/<path>.json ({"color":"RRGGBB"|"AARRGGBB", ...}, top pack wins),
 * and the text colours of assets/<ns>/mantle/colors.json ({"<translation key>": "#RRGGBB"}, all
 * packs merged bottom to top).
 */
package slimeknights.tconstruct.library.client.materials;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import slimeknights.tconstruct.library.materials.definition.MaterialId;

public final class MaterialRenderInfoLoader implements ResourceManagerReloadListener {
    public static final MaterialRenderInfoLoader INSTANCE = new MaterialRenderInfoLoader();
    private static final Logger LOGGER = LoggerFactory.getLogger(MaterialRenderInfoLoader.class);
    private static final String FOLDER = "tinkering/materials";

    /** Render colours (RRGGBB) by material id. */
    private volatile Map<MaterialId, Integer> renderColors = Map.of();
    /** Text colours (RRGGBB) by translation key. */
    private volatile Map<String, Integer> textColors = Map.of();

    private MaterialRenderInfoLoader() {}

    /** onResourceManagerReload. */
    @Override
    public void m_6213_(ResourceManager manager) {
        Map<MaterialId, Integer> render = new HashMap<>();
        manager.m_214159_(FOLDER, location -> location.m_135815_().endsWith(".json")).forEach((location, resource) -> {
            String path = location.m_135815_();
            MaterialId id = new MaterialId(location.m_135827_(), path.substring(FOLDER.length() + 1, path.length() - ".json".length()));
            JsonObject json = read(resource, location);
            Integer color = json == null ? null : color(json.get("color"));
            if (color != null) render.put(id, color);
        });
        Map<String, Integer> text = new HashMap<>();
        for (String namespace : manager.m_7187_()) {
            for (Resource resource : manager.m_213829_(new ResourceLocation(namespace, "mantle/colors.json"))) {
                JsonObject json = read(resource, namespace + ":mantle/colors.json");
                if (json == null) continue;
                for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                    Integer color = color(entry.getValue());
                    if (color != null) text.put(entry.getKey(), color);
                }
            }
        }
        renderColors = Map.copyOf(render);
        textColors = Map.copyOf(text);
    }

    private static JsonObject read(Resource resource, Object location) {
        try (Reader reader = resource.m_215508_()) {
            JsonElement element = JsonParser.parseReader(reader);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (Exception exception) {
            LOGGER.error("Failed to read {}: {}", location, exception.getMessage());
            return null;
        }
    }

    /** "RRGGBB", "AARRGGBB", with or without '#', as RRGGBB; null when not a colour. */
    private static Integer color(JsonElement element) {
        if (element == null || !element.isJsonPrimitive() || !element.getAsJsonPrimitive().isString()) return null;
        String text = element.getAsString().trim().replace("#", "").toUpperCase(Locale.ROOT);
        if (!text.matches("[0-9A-F]{6}|[0-9A-F]{8}")) return null;
        return (int) (Long.parseLong(text, 16) & 0xFFFFFF);
    }

    /** The render colour of the material, or null when its render info has none. */
    public Integer getRenderColor(MaterialId id) {
        return renderColors.get(id);
    }

    /** The text colour under that translation key (mantle/colors.json), or null. */
    public Integer getTextColor(String translationKey) {
        return textColors.get(translationKey);
    }
}
