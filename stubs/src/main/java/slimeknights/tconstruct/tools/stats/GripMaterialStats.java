/*
 * Stand-in for Tinkers' Construct's GripMaterialStats (host code, not part of the mod): the
 * tconstruct:grip stat type of ranged tools - durability and damage multipliers (as bonuses,
 * 0 = unchanged) and accuracy.
 */
package slimeknights.tconstruct.tools.stats;

import slimeknights.mantle.data.loadable.Loadable;
import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.tconstruct.library.materials.stats.IMaterialStats;
import slimeknights.tconstruct.library.materials.stats.MaterialStatType;
import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;

public record GripMaterialStats(float durability, float accuracy, float meleeDamage) implements IMaterialStats {
    public static final MaterialStatsId ID = new MaterialStatsId("tconstruct", "grip");

    public static final RecordLoadable<GripMaterialStats> LOADABLE = RecordLoadable.create(
            Loadable.FLOAT.defaultField("durability", 0f, GripMaterialStats::durability),
            Loadable.FLOAT.defaultField("accuracy", 0f, GripMaterialStats::accuracy),
            Loadable.FLOAT.defaultField("melee_damage", 0f, GripMaterialStats::meleeDamage),
            GripMaterialStats::new);

    public static final MaterialStatType<GripMaterialStats> TYPE =
            new MaterialStatType<>(ID, new GripMaterialStats(0f, 0f, 0f), LOADABLE);

    @Override
    public MaterialStatType<GripMaterialStats> getType() {
        return TYPE;
    }
}
