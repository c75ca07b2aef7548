/*
 * Stand-in for Tinkers' Construct's HeadMaterialStats (host code, not part of the mod): the
 * tconstruct:head stat type - durability, mining speed, mining tier and attack of a tool head.
 */
package slimeknights.tconstruct.tools.stats;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.Tiers;
import net.minecraftforge.common.TierSortingRegistry;
import slimeknights.mantle.data.loadable.Loadable;
import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.tconstruct.library.materials.stats.IMaterialStats;
import slimeknights.tconstruct.library.materials.stats.MaterialStatType;
import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;

/**
 * This stub keeps only the four values, their JSON fields and the stat type; unlike Tinkers'
 * Construct's HeadMaterialStats, it gives no tooltip lines for its stats.
 */
public record HeadMaterialStats(int durability, float miningSpeed, Tier tier, float attack) implements IMaterialStats {
    public static final MaterialStatsId ID = new MaterialStatsId("tconstruct", "head");

    /** A mining tier by its TierSortingRegistry name; an unknown name is refused. */
    public static final Loadable<Tier> TIER = new Loadable<>() {
        @Override
        public Tier convert(JsonElement element, String key) {
            if (element == null || !element.isJsonPrimitive() || !element.getAsJsonPrimitive().isString()) {
                throw new JsonSyntaxException("Expected " + key + " to be a string, was " + element);
            }
            ResourceLocation name = ResourceLocation.m_135820_(element.getAsString());
            Tier tier = name == null ? null : TierSortingRegistry.byName(name);
            if (tier == null) throw new JsonSyntaxException("Unknown harvest tier '" + element.getAsString() + "' for " + key);
            return tier;
        }

        @Override
        public JsonElement serialize(Tier tier) {
            ResourceLocation name = TierSortingRegistry.getName(tier);
            return new JsonPrimitive(name == null ? String.valueOf(tier) : name.toString());
        }
    };

    public static final RecordLoadable<HeadMaterialStats> LOADABLE = RecordLoadable.create(
            Loadable.INT.defaultField("durability", 1, HeadMaterialStats::durability),
            Loadable.FLOAT.defaultField("mining_speed", 1f, HeadMaterialStats::miningSpeed),
            TIER.defaultField("mining_tier", Tiers.WOOD, HeadMaterialStats::tier),
            Loadable.FLOAT.defaultField("melee_attack", 1f, HeadMaterialStats::attack),
            HeadMaterialStats::new);

    public static final MaterialStatType<HeadMaterialStats> TYPE =
            new MaterialStatType<>(ID, new HeadMaterialStats(1, 1f, Tiers.WOOD, 1f), LOADABLE);

    @Override
    public MaterialStatType<HeadMaterialStats> getType() {
        return TYPE;
    }
}
