/*
 * Stand-in for Tinkers' Construct's LimbMaterialStats (host code, not part of the mod): the
 * tconstruct:limb stat type of bows - durability, draw speed, velocity and accuracy.
 */
package slimeknights.tconstruct.tools.stats;

import slimeknights.mantle.data.loadable.Loadable;
import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.tconstruct.library.materials.stats.IMaterialStats;
import slimeknights.tconstruct.library.materials.stats.MaterialStatType;
import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;

/**
 * This stub keeps only the values, fields and type; unlike Tinkers' Construct's LimbMaterialStats,
 * it gives no tooltip lines.
 */
public record LimbMaterialStats(int durability, float drawSpeed, float velocity, float accuracy) implements IMaterialStats {
    public static final MaterialStatsId ID = new MaterialStatsId("tconstruct", "limb");

    public static final RecordLoadable<LimbMaterialStats> LOADABLE = RecordLoadable.create(
            Loadable.INT.defaultField("durability", 1, LimbMaterialStats::durability),
            Loadable.FLOAT.defaultField("draw_speed", 0f, LimbMaterialStats::drawSpeed),
            Loadable.FLOAT.defaultField("velocity", 0f, LimbMaterialStats::velocity),
            Loadable.FLOAT.defaultField("accuracy", 0f, LimbMaterialStats::accuracy),
            LimbMaterialStats::new);

    public static final MaterialStatType<LimbMaterialStats> TYPE =
            new MaterialStatType<>(ID, new LimbMaterialStats(1, 0f, 0f, 0f), LOADABLE);

    @Override
    public MaterialStatType<LimbMaterialStats> getType() {
        return TYPE;
    }
}
