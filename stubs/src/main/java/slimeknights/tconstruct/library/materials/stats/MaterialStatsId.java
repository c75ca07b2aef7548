/*
 * Stand-in for Tinkers' Construct's MaterialStatsId (host code, not part of the mod): the id of a
 * stat type, a ResourceLocation.
 */
package slimeknights.tconstruct.library.materials.stats;

import net.minecraft.resources.ResourceLocation;

public class MaterialStatsId extends ResourceLocation {
    public MaterialStatsId(String namespace, String path) {
        super(namespace, path);
    }

    public MaterialStatsId(ResourceLocation location) {
        super(location.m_135827_(), location.m_135815_());
    }

    /** Null when the text is not a valid id; never throws. */
    public static MaterialStatsId tryParse(String text) {
        ResourceLocation location = ResourceLocation.m_135820_(text);
        return location == null ? null : new MaterialStatsId(location);
    }
}
