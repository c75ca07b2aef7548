/*
 * Stand-in for Tinkers' Construct's ModifierId (host code, not part of the mod): the id of a
 * modifier (trait), a ResourceLocation.
 */
package slimeknights.tconstruct.library.modifiers;

import net.minecraft.resources.ResourceLocation;

public class ModifierId extends ResourceLocation {
    public ModifierId(String namespace, String path) {
        super(namespace, path);
    }

    public ModifierId(ResourceLocation location) {
        super(location.m_135827_(), location.m_135815_());
    }

    /** Null when the text is not a valid id; never throws. */
    public static ModifierId tryParse(String text) {
        ResourceLocation location = ResourceLocation.m_135820_(text);
        return location == null ? null : new ModifierId(location);
    }
}
