/*
 * Stand-in for Tinkers' Construct's MaterialManager and its sibling loaders (host code, not part
 * of the mod). On every server reload it reads, from the server's data packs:
 *   tinkering/materials/definition/<path>.json  {"craftable","tier","sortOrder","hidden","condition"?,"redirect"?}
 *   tinkering/materials/stats/<path>.json       {"stats":{"<stat type>":{field: value}}}
 *   tinkering/materials/traits/<path>.json      {"default":[{"name","level"}],"perStat":{"<stat type>":[...]}}
 *   tinkering/tags/materials/<tag path>.json    {"replace","values":["ns:material" | "#ns:tag"]}
 * (for a definition, stats or traits file the top pack wins; tag files of all packs are merged
 * bottom to top) and puts the result in force in MaterialRegistry. A broken file is logged and
 * skipped (a broken stat type or trait list only drops that entry's file part), the rest loads.
 */
package slimeknights.tconstruct.library.materials.definition;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.tags.TagKey;
import net.minecraftforge.common.crafting.CraftingHelper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import slimeknights.mantle.data.loadable.field.ContextKey;
import slimeknights.mantle.util.typed.TypedMapBuilder;
import slimeknights.tconstruct.library.json.JsonRedirect;
import slimeknights.tconstruct.library.materials.IMaterialRegistry;
import slimeknights.tconstruct.library.materials.MaterialRegistry;
import slimeknights.tconstruct.library.materials.MaterialRegistry.MaterialData;
import slimeknights.tconstruct.library.materials.MaterialRegistry.MaterialTraits;
import slimeknights.tconstruct.library.materials.stats.IMaterialStats;
import slimeknights.tconstruct.library.materials.stats.MaterialStatType;
import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.ModifierId;
import slimeknights.tconstruct.library.modifiers.ModifierManager;

/**
 * Rebuilds all material data on each reload. Definition, stats and traits files are each read into
 * their own id-keyed map, and tag files are merged and their references expanded. All five maps
 * are then passed to MaterialRegistry.setData together as unmodifiable views. Stats parsing looks
 * stat types up through MaterialRegistry.getInstance(), and trait parsing checks
 * ModifierManager.INSTANCE, so both must be filled before a reload or those entries are dropped. A
 * stats file that loads but has no usable "stats" object still gets an empty entry for its id.
 */
public final class MaterialManager implements ResourceManagerReloadListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(MaterialManager.class);
    /** Registry name of material tags. */
    public static final String TAG_REGISTRY = "tconstruct:materials";
    private static final String MATERIALS = "tinkering/materials";
    private static final String TAGS = "tinkering/tags/materials";

    /** The material tag key of that id. */
    public static TagKey<IMaterial> getTag(ResourceLocation id) {
        return new TagKey<>(TAG_REGISTRY, id);
    }

    /** onResourceManagerReload. */
    @Override
    public void m_6213_(ResourceManager manager) {
        Map<MaterialId, IMaterial> materials = new LinkedHashMap<>();
        Map<MaterialId, MaterialId> redirects = new LinkedHashMap<>();
        for (Map.Entry<MaterialId, JsonObject> file : readAll(manager, "definition").entrySet()) {
            try {
                readDefinition(file.getKey(), file.getValue(), materials, redirects);
            } catch (RuntimeException exception) {
                LOGGER.error("Failed to load material definition {}: {}", file.getKey(), exception.getMessage());
            }
        }
        Map<MaterialId, Map<MaterialStatsId, IMaterialStats>> stats = new LinkedHashMap<>();
        for (Map.Entry<MaterialId, JsonObject> file : readAll(manager, "stats").entrySet()) {
            stats.put(file.getKey(), readStats(file.getKey(), file.getValue()));
        }
        Map<MaterialId, MaterialTraits> traits = new LinkedHashMap<>();
        for (Map.Entry<MaterialId, JsonObject> file : readAll(manager, "traits").entrySet()) {
            try {
                traits.put(file.getKey(), readTraits(file.getValue()));
            } catch (RuntimeException exception) {
                LOGGER.error("Failed to load material traits {}: {}", file.getKey(), exception.getMessage());
            }
        }
        Map<ResourceLocation, Set<MaterialId>> tags = readTags(manager);
        MaterialRegistry.setData(new MaterialData(Collections.unmodifiableMap(materials), Collections.unmodifiableMap(redirects),
                Collections.unmodifiableMap(stats), Collections.unmodifiableMap(traits), Collections.unmodifiableMap(tags)));
        LOGGER.info("Loaded {} materials, {} redirects, {} material tags", materials.size(), redirects.size(), tags.size());
    }

    /** The JSON objects of one material folder by material id, in id order (top pack wins). */
    private static Map<MaterialId, JsonObject> readAll(ResourceManager manager, String folder) {
        String prefix = MATERIALS + "/" + folder;
        Map<MaterialId, JsonObject> result = new TreeMap<>();
        manager.m_214159_(prefix, location -> location.m_135815_().endsWith(".json")).forEach((location, resource) -> {
            String path = location.m_135815_();
            MaterialId id = new MaterialId(location.m_135827_(), path.substring(prefix.length() + 1, path.length() - ".json".length()));
            try {
                result.put(id, readObject(resource));
            } catch (IOException | RuntimeException exception) {
                LOGGER.error("Failed to read material {} file {}: {}", folder, location, exception.getMessage());
            }
        });
        return result;
    }

    private static JsonObject readObject(Resource resource) throws IOException {
        try (Reader reader = resource.m_215508_()) {
            JsonElement element = JsonParser.parseReader(reader);
            if (!element.isJsonObject()) throw new JsonSyntaxException("Expected a JSON object");
            return element.getAsJsonObject();
        }
    }

    private static void readDefinition(MaterialId id, JsonObject json, Map<MaterialId, IMaterial> materials, Map<MaterialId, MaterialId> redirects) {
        // Every redirect is read (so a bad one refuses the file); the first that applies wins.
        if (json.has("redirect")) {
            JsonElement element = json.get("redirect");
            if (!element.isJsonArray()) throw new JsonSyntaxException("Expected redirect to be an array");
            MaterialId target = null;
            for (JsonElement entry : element.getAsJsonArray()) {
                if (!entry.isJsonObject()) throw new JsonSyntaxException("Expected redirect entries to be objects");
                JsonRedirect redirect = JsonRedirect.fromJson(entry.getAsJsonObject());
                if (target == null && redirect.applies()) target = new MaterialId(redirect.getId());
            }
            if (target != null) {
                redirects.put(id, target);
                return;
            }
        }
        if (json.has("condition") && !CraftingHelper.getCondition(CraftingHelper.getObject(json, "condition")).test()) {
            LOGGER.debug("Skipping material {} as its condition is not met", id);
            return;
        }
        boolean craftable = bool(json, "craftable", null);
        materials.put(id, new Material(id, integer(json, "tier", 0), integer(json, "sortOrder", 100), craftable, bool(json, "hidden", false)));
    }

    /** The stats of every registered stat type in the file; a bad or unknown one is logged and dropped. */
    private static Map<MaterialStatsId, IMaterialStats> readStats(MaterialId id, JsonObject json) {
        Map<MaterialStatsId, IMaterialStats> result = new LinkedHashMap<>();
        JsonElement statsElement = json.get("stats");
        if (statsElement == null || !statsElement.isJsonObject()) {
            LOGGER.error("Material stats {} have no \"stats\" object", id);
            return result;
        }
        IMaterialRegistry registry = MaterialRegistry.getInstance();
        for (Map.Entry<String, JsonElement> entry : statsElement.getAsJsonObject().entrySet()) {
            if (entry.getValue().isJsonNull()) continue;
            MaterialStatsId statId = MaterialStatsId.tryParse(entry.getKey());
            MaterialStatType<IMaterialStats> type = statId == null ? null : registry.getStatType(statId);
            try {
                if (type == null) throw new JsonSyntaxException("Unknown stat type " + entry.getKey());
                if (!entry.getValue().isJsonObject()) throw new JsonSyntaxException("Expected stats to be an object");
                result.put(statId, type.getLoadable().deserialize(entry.getValue().getAsJsonObject(),
                        TypedMapBuilder.builder().put(ContextKey.ID, id).put(MaterialStatType.CONTEXT_KEY, type).build()));
            } catch (RuntimeException exception) {
                LOGGER.error("Failed to load stats {} of material {}: {}", entry.getKey(), id, exception.getMessage());
            }
        }
        return result;
    }

    private static MaterialTraits readTraits(JsonObject json) {
        List<ModifierEntry> defaults = json.has("default") ? traitList(json.get("default")) : List.of();
        Map<MaterialStatsId, List<ModifierEntry>> perStat = new LinkedHashMap<>();
        if (json.has("perStat")) {
            if (!json.get("perStat").isJsonObject()) throw new JsonSyntaxException("Expected perStat to be an object");
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("perStat").entrySet()) {
                MaterialStatsId statId = MaterialStatsId.tryParse(entry.getKey());
                if (statId == null) throw new JsonSyntaxException("Invalid stat type " + entry.getKey());
                perStat.put(statId, traitList(entry.getValue()));
            }
        }
        return new MaterialTraits(defaults, perStat);
    }

    /** A list of {"name","level"}; an unregistered modifier is logged and dropped (silently if "optional"). */
    private static List<ModifierEntry> traitList(JsonElement element) {
        if (!element.isJsonArray()) throw new JsonSyntaxException("Expected a trait list to be an array");
        List<ModifierEntry> result = new ArrayList<>();
        for (JsonElement child : element.getAsJsonArray()) {
            if (!child.isJsonObject()) throw new JsonSyntaxException("Expected a trait to be an object, was " + child);
            JsonObject trait = child.getAsJsonObject();
            ModifierId modifier = new ModifierId(CraftingHelper.getLocation(trait, "name"));
            int level = integer(trait, "level", 1);
            if (level < 1) throw new JsonSyntaxException("Trait level must be at least 1, was " + level);
            if (ModifierManager.INSTANCE.contains(modifier)) {
                result.add(new ModifierEntry(modifier, level));
            } else if (!bool(trait, "optional", false)) {
                LOGGER.warn("Skipping unknown modifier {} in material traits", modifier);
            }
        }
        return List.copyOf(result);
    }

    /** Material tags: each tag's files merged bottom pack to top, then tag references resolved. */
    private static Map<ResourceLocation, Set<MaterialId>> readTags(ResourceManager manager) {
        Map<ResourceLocation, List<String>> raw = new TreeMap<>();
        for (ResourceLocation location : manager.m_214159_(TAGS, location -> location.m_135815_().endsWith(".json")).keySet()) {
            String path = location.m_135815_();
            ResourceLocation tagId = new ResourceLocation(location.m_135827_(), path.substring(TAGS.length() + 1, path.length() - ".json".length()));
            List<String> values = new ArrayList<>();
            for (Resource resource : manager.m_213829_(location)) {
                try {
                    JsonObject json = readObject(resource);
                    if (bool(json, "replace", false)) values.clear();
                    JsonElement list = json.get("values");
                    if (list == null || !list.isJsonArray()) throw new JsonSyntaxException("Expected values to be an array");
                    for (JsonElement value : (JsonArray) list) {
                        // Only "id" is read from an object entry. Its "required" field has no
                        // effect, and material ids are never checked against the loaded materials.
                        if (value.isJsonObject()) values.add(CraftingHelper.getString(value.getAsJsonObject(), "id"));
                        else if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()) values.add(value.getAsString());
                        else throw new JsonSyntaxException("Expected a tag value to be a string, was " + value);
                    }
                } catch (IOException | RuntimeException exception) {
                    LOGGER.error("Failed to read material tag {} from {}: {}", tagId, resource.m_215506_(), exception.getMessage());
                }
            }
            raw.put(tagId, values);
        }
        Map<ResourceLocation, Set<MaterialId>> tags = new LinkedHashMap<>();
        for (ResourceLocation tagId : raw.keySet()) tags.put(tagId, Collections.unmodifiableSet(resolve(tagId, raw, new HashSet<>())));
        return tags;
    }

    private static Set<MaterialId> resolve(ResourceLocation tagId, Map<ResourceLocation, List<String>> raw, Set<ResourceLocation> visiting) {
        Set<MaterialId> result = new LinkedHashSet<>();
        // A cycle back to a tag being expanded adds nothing and logs nothing. The same goes for a
        // reference to a tag with no files, at the lookup below. Minecraft's tag loader instead
        // logs such a tag as having missing references and drops it.
        if (!visiting.add(tagId)) return result;
        for (String value : raw.getOrDefault(tagId, List.of())) {
            if (value.startsWith("#")) {
                ResourceLocation reference = ResourceLocation.m_135820_(value.substring(1));
                if (reference != null) result.addAll(resolve(reference, raw, visiting));
            } else {
                MaterialId id = MaterialId.tryParse(value);
                if (id != null) result.add(id);
                else LOGGER.error("Invalid material {} in material tag {}", value, tagId);
            }
        }
        visiting.remove(tagId);
        return result;
    }

    private static boolean bool(JsonObject json, String key, Boolean fallback) {
        JsonElement element = json.get(key);
        if (element == null) {
            if (fallback == null) throw new JsonSyntaxException("Missing " + key + ", expected to find a boolean");
            return fallback;
        }
        if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isBoolean()) {
            throw new JsonSyntaxException("Expected " + key + " to be a boolean, was " + element);
        }
        return element.getAsBoolean();
    }

    private static int integer(JsonObject json, String key, int fallback) {
        JsonElement element = json.get(key);
        return element == null ? fallback : slimeknights.mantle.data.loadable.Loadable.INT.convert(element, key);
    }
}
