/*
 * Stand-in for Tinkers' Construct's IMaterialRegistry (host code, not part of the mod): the
 * registered stat types, and the materials with their stats, traits and tags as loaded from the
 * server's data packs on the last reload.
 */
package slimeknights.tconstruct.library.materials;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

import net.minecraft.tags.TagKey;
import slimeknights.tconstruct.library.materials.definition.IMaterial;
import slimeknights.tconstruct.library.materials.definition.MaterialId;
import slimeknights.tconstruct.library.materials.stats.IMaterialStats;
import slimeknights.tconstruct.library.materials.stats.MaterialStatType;
import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;

public interface IMaterialRegistry {
    /** Ids of every registered stat type. */
    Collection<MaterialStatsId> getAllStatTypeIds();

    /** The stat type with that id, or null. */
    <T extends IMaterialStats> MaterialStatType<T> getStatType(MaterialStatsId id);

    /** Every loaded material (hidden ones too), in id order. */
    Collection<IMaterial> getAllMaterials();

    /** The material (after redirects), or IMaterial.UNKNOWN. */
    IMaterial getMaterial(MaterialId id);

    /** The material's stats of that type, if it has them. */
    <T extends IMaterialStats> Optional<T> getMaterialStats(MaterialId id, MaterialStatsId statType);

    /** Every stats object of the material. */
    Collection<IMaterialStats> getAllStats(MaterialId id);

    /** The material's "default" traits. */
    List<ModifierEntry> getDefaultTraits(MaterialId id);

    /**
     * The traits for a stat type: its "perStat" list, else the list of its fallback group
     * (tconstruct:melee_harvest, tconstruct:ranged, tconstruct:armor), else the default traits.
     */
    List<ModifierEntry> getTraits(MaterialId id, MaterialStatsId statType);

    /** Whether the material is in the material tag. */
    boolean isInTag(MaterialId id, TagKey<IMaterial> tag);

    /** The materials in the material tag, in listed order (registered ones only). */
    List<IMaterial> getTagValues(TagKey<IMaterial> tag);
}
