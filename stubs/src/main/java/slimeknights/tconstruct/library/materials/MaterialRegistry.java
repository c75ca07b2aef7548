/*
 * Stand-in for Tinkers' Construct's MaterialRegistry (host code, not part of the mod): the one
 * registry of stat types (registered in code by TConstruct.setup()) and of the materials, stats,
 * traits and material tags that MaterialManager loads from the server's data packs on every
 * reload.
 */
package slimeknights.tconstruct.library.materials;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import slimeknights.tconstruct.library.materials.definition.IMaterial;
import slimeknights.tconstruct.library.materials.definition.MaterialId;
import slimeknights.tconstruct.library.materials.stats.IMaterialStats;
import slimeknights.tconstruct.library.materials.stats.MaterialStatType;
import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;

public final class MaterialRegistry {
    /** Trait fallback groups: the traits of melee/harvest parts, of ranged parts and of armor. */
    public static final MaterialStatsId MELEE_HARVEST = new MaterialStatsId("tconstruct", "melee_harvest");
    public static final MaterialStatsId RANGED = new MaterialStatsId("tconstruct", "ranged");
    public static final MaterialStatsId ARMOR = new MaterialStatsId("tconstruct", "armor");

    /** Stand-in: the traits of one material. */
    public record MaterialTraits(List<ModifierEntry> defaults, Map<MaterialStatsId, List<ModifierEntry>> perStat) {
        public static final MaterialTraits EMPTY = new MaterialTraits(List.of(), Map.of());
    }

    /**
     * Stand-in: what one reload loaded - materials by id (id order), redirects (material id to the
     * id it stands for), stats and traits by material, and material tags (tag id to material ids).
     */
    public record MaterialData(Map<MaterialId, IMaterial> materials, Map<MaterialId, MaterialId> redirects,
                               Map<MaterialId, Map<MaterialStatsId, IMaterialStats>> stats,
                               Map<MaterialId, MaterialTraits> traits, Map<ResourceLocation, Set<MaterialId>> tags) {
        public static final MaterialData EMPTY = new MaterialData(Map.of(), Map.of(), Map.of(), Map.of(), Map.of());
    }

    private static final Map<MaterialStatsId, MaterialStatType<?>> STAT_TYPES = new LinkedHashMap<>();
    private static final Map<MaterialStatsId, MaterialStatsId> FALLBACK_GROUPS = new LinkedHashMap<>();
    private static volatile MaterialData data = MaterialData.EMPTY;
    private static final IMaterialRegistry INSTANCE = new Registry();

    private MaterialRegistry() {}

    public static IMaterialRegistry getInstance() {
        return INSTANCE;
    }

    /** The material (after redirects), or IMaterial.UNKNOWN. */
    public static IMaterial getMaterial(MaterialId id) {
        return INSTANCE.getMaterial(id);
    }

    /** Stand-in: registers a stat type with the trait fallback group of its parts (or null). */
    public static synchronized void registerStatType(MaterialStatType<?> type, MaterialStatsId fallbackGroup) {
        STAT_TYPES.putIfAbsent(type.getId(), type);
        if (fallbackGroup != null) FALLBACK_GROUPS.putIfAbsent(type.getId(), fallbackGroup);
    }

    /** Stand-in: puts what a reload loaded in force, replacing the previous load as a whole. */
    public static void setData(MaterialData loaded) {
        data = loaded;
    }

    private static final class Registry implements IMaterialRegistry {
        @Override
        public Collection<MaterialStatsId> getAllStatTypeIds() {
            synchronized (MaterialRegistry.class) {
                return List.copyOf(STAT_TYPES.keySet());
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T extends IMaterialStats> MaterialStatType<T> getStatType(MaterialStatsId id) {
            synchronized (MaterialRegistry.class) {
                return (MaterialStatType<T>) STAT_TYPES.get(id);
            }
        }

        @Override
        public Collection<IMaterial> getAllMaterials() {
            return List.copyOf(data.materials().values());
        }

        @Override
        public IMaterial getMaterial(MaterialId id) {
            MaterialData current = data;
            MaterialId target = id;
            // Follows redirect chains, giving up on loops.
            for (int hops = 0; hops < 16 && current.redirects().containsKey(target); hops++) {
                target = current.redirects().get(target);
            }
            IMaterial material = current.materials().get(target);
            return material == null ? IMaterial.UNKNOWN : material;
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T extends IMaterialStats> Optional<T> getMaterialStats(MaterialId id, MaterialStatsId statType) {
            return Optional.ofNullable((T) data.stats().getOrDefault(id, Map.of()).get(statType));
        }

        @Override
        public Collection<IMaterialStats> getAllStats(MaterialId id) {
            return List.copyOf(data.stats().getOrDefault(id, Map.of()).values());
        }

        @Override
        public List<ModifierEntry> getDefaultTraits(MaterialId id) {
            return data.traits().getOrDefault(id, MaterialTraits.EMPTY).defaults();
        }

        @Override
        public List<ModifierEntry> getTraits(MaterialId id, MaterialStatsId statType) {
            MaterialTraits traits = data.traits().getOrDefault(id, MaterialTraits.EMPTY);
            List<ModifierEntry> list = traits.perStat().get(statType);
            if (list == null) {
                MaterialStatsId group;
                synchronized (MaterialRegistry.class) {
                    group = FALLBACK_GROUPS.get(statType);
                }
                if (group != null) list = traits.perStat().get(group);
            }
            return list != null ? list : traits.defaults();
        }

        @Override
        public boolean isInTag(MaterialId id, TagKey<IMaterial> tag) {
            return data.tags().getOrDefault(tag.f_203868_(), Set.of()).contains(id);
        }

        @Override
        public List<IMaterial> getTagValues(TagKey<IMaterial> tag) {
            return data.tags().getOrDefault(tag.f_203868_(), Set.of()).stream()
                    .map(data.materials()::get).filter(java.util.Objects::nonNull).toList();
        }
    }
}
