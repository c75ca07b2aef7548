/*
 * Stand-in for Forge's TierSortingRegistry (host code, not part of the mod): the tool tiers by id,
 * sorted in the order they were registered.
 */
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Tier;

public final class TierSortingRegistry {
    private static final Map<ResourceLocation, Tier> TIERS = new LinkedHashMap<>();

    private TierSortingRegistry() {
    }

    /** Stand-in: registers a tier after those already registered. */
    public static void registerTier(Tier tier, ResourceLocation name) {
        TIERS.put(name, tier);
    }

    public static List<Tier> getSortedTiers() {
        return new ArrayList<>(TIERS.values());
    }

    /** The tier's id, or null when it is not registered. */
    public static ResourceLocation getName(Tier tier) {
        for (Map.Entry<ResourceLocation, Tier> entry : TIERS.entrySet()) {
            if (entry.getValue() == tier) return entry.getKey();
        }
        return null;
    }

    /** The tier registered under the id, or null. */
    public static Tier byName(ResourceLocation name) {
        return TIERS.get(name);
    }
}
