/*
 * Stand-in for Tinkers' Construct's HandleMaterialStats (host code, not part of the mod): the
 * tconstruct:handle stat type - multipliers (as bonuses, 0 = unchanged) a handle applies to the
 * tool's durability, mining speed, attack speed and attack damage.
 */
package slimeknights.tconstruct.tools.stats;

import slimeknights.mantle.data.loadable.Loadable;
import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.tconstruct.library.materials.stats.IMaterialStats;
import slimeknights.tconstruct.library.materials.stats.MaterialStatType;
import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;

public record HandleMaterialStats(float durability, float miningSpeed, float meleeSpeed, float attackDamage) implements IMaterialStats {
    public static final MaterialStatsId ID = new MaterialStatsId("tconstruct", "handle");

    public static final RecordLoadable<HandleMaterialStats> LOADABLE = RecordLoadable.create(
            Loadable.FLOAT.defaultField("durability", 0f, HandleMaterialStats::durability),
            Loadable.FLOAT.defaultField("mining_speed", 0f, HandleMaterialStats::miningSpeed),
            Loadable.FLOAT.defaultField("melee_speed", 0f, HandleMaterialStats::meleeSpeed),
            Loadable.FLOAT.defaultField("melee_damage", 0f, HandleMaterialStats::attackDamage),
            HandleMaterialStats::new);

    public static final MaterialStatType<HandleMaterialStats> TYPE =
            new MaterialStatType<>(ID, new HandleMaterialStats(0f, 0f, 0f, 0f), LOADABLE);

    @Override
    public MaterialStatType<HandleMaterialStats> getType() {
        return TYPE;
    }
}
