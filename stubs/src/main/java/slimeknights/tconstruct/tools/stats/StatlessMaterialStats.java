/*
 * Stand-in for Tinkers' Construct's StatlessMaterialStats (host code, not part of the mod): stat
 * types that hold no numbers - a material either has the part kind or not. Any JSON object reads
 * as the one value, and it writes no fields.
 */
package slimeknights.tconstruct.tools.stats;

import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.tconstruct.library.materials.stats.IMaterialStats;
import slimeknights.tconstruct.library.materials.stats.MaterialStatType;
import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;

public enum StatlessMaterialStats implements IMaterialStats {
    BINDING("binding"),
    BOWSTRING("bowstring");

    private final MaterialStatType<StatlessMaterialStats> type;

    StatlessMaterialStats(String name) {
        this.type = new MaterialStatType<>(new MaterialStatsId("tconstruct", name), this, RecordLoadable.constant(this));
    }

    @Override
    public MaterialStatType<StatlessMaterialStats> getType() {
        return type;
    }
}
