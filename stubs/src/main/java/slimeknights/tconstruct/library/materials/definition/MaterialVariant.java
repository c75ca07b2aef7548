/*
 * Stand-in for Tinkers' Construct's MaterialVariant (host code, not part of the mod): a material
 * variant id as used by recipes, resolved to the registered material when asked.
 */
package slimeknights.tconstruct.library.materials.definition;

import com.google.gson.JsonSyntaxException;

import slimeknights.tconstruct.library.materials.MaterialRegistry;

public final class MaterialVariant {
    private final MaterialVariantId variant;

    private MaterialVariant(MaterialVariantId variant) {
        this.variant = variant;
    }

    public static MaterialVariant of(MaterialVariantId variant) {
        return new MaterialVariant(variant);
    }

    /** Parses "ns:path" or "ns:path#variant"; an invalid id is refused with a RuntimeException. */
    public static MaterialVariant parse(String text) {
        MaterialVariantId id = MaterialVariantId.tryParse(text);
        if (id == null) throw new JsonSyntaxException("Invalid material variant '" + text + "'");
        return new MaterialVariant(id);
    }

    public MaterialVariantId getVariant() {
        return variant;
    }

    public MaterialId getId() {
        return variant.getId();
    }

    /** The registered material (following redirects), or IMaterial.UNKNOWN. */
    public IMaterial get() {
        return MaterialRegistry.getMaterial(variant.getId());
    }

    @Override
    public String toString() {
        return variant.toString();
    }
}
