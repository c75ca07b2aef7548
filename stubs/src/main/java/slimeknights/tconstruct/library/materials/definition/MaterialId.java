/*
 * Stand-in for Tinkers' Construct's MaterialId (host code, not part of the mod): the id of a
 * material, a ResourceLocation that is also a MaterialVariantId without a variant.
 */
package slimeknights.tconstruct.library.materials.definition;

import net.minecraft.resources.ResourceLocation;

public class MaterialId extends ResourceLocation implements MaterialVariantId {
    public MaterialId(String namespace, String path) {
        super(namespace, path);
    }

    public MaterialId(ResourceLocation location) {
        super(location.m_135827_(), location.m_135815_());
    }

    public MaterialId(String id) {
        super(id);
    }

    /** Null when the text is not a valid id; never throws. */
    public static MaterialId tryParse(String text) {
        ResourceLocation location = ResourceLocation.m_135820_(text);
        return location == null ? null : new MaterialId(location);
    }

    @Override
    public MaterialId getId() {
        return this;
    }

    @Override
    public String getVariant() {
        return "";
    }
}
