/*
 * Stand-in for Tinkers' Construct's MaterialStatType (host code, not part of the mod): a stat type
 * registered in code with its id, its default stats and the loadable that (de)serialises its
 * stats field by field.
 */
package slimeknights.tconstruct.library.materials.stats;

import slimeknights.mantle.data.loadable.field.ContextKey;
import slimeknights.mantle.data.loadable.record.RecordLoadable;

public final class MaterialStatType<T extends IMaterialStats> {
    /** Context key of the stat type being loaded. */
    public static final ContextKey<MaterialStatType<?>> CONTEXT_KEY = new ContextKey<>("stat_type");

    private final MaterialStatsId id;
    private final T defaultStats;
    private final RecordLoadable<T> loadable;

    public MaterialStatType(MaterialStatsId id, T defaultStats, RecordLoadable<T> loadable) {
        this.id = id;
        this.defaultStats = defaultStats;
        this.loadable = loadable;
    }

    public MaterialStatsId getId() {
        return id;
    }

    public T getDefaultStats() {
        return defaultStats;
    }

    public RecordLoadable<T> getLoadable() {
        return loadable;
    }

    @Override
    public String toString() {
        return "MaterialStatType{" + id + "}";
    }
}
