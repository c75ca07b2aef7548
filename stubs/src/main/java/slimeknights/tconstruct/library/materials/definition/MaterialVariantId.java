/*
 * Stand-in for Tinkers' Construct's MaterialVariantId (host code, not part of the mod): a material
 * id with an optional variant, written "ns:path" or "ns:path#variant".
 */
package slimeknights.tconstruct.library.materials.definition;

import net.minecraft.resources.ResourceLocation;

public interface MaterialVariantId {
    /** The material without the variant. */
    MaterialId getId();

    /** The variant, "" when none. */
    String getVariant();

    default boolean hasVariant() {
        return !getVariant().isEmpty();
    }

    /** Same material and same variant (no variant matches only no variant). */
    default boolean sameVariant(MaterialVariantId other) {
        return other != null && getId().equals(other.getId()) && getVariant().equals(other.getVariant());
    }

    /** Parses "ns:path" or "ns:path#variant"; null when invalid, never throws. */
    static MaterialVariantId tryParse(String text) {
        if (text == null) return null;
        int hash = text.indexOf('#');
        if (hash < 0) return MaterialId.tryParse(text);
        String variant = text.substring(hash + 1);
        MaterialId id = MaterialId.tryParse(text.substring(0, hash));
        if (id == null || variant.isEmpty() || ResourceLocation.m_135820_(variant) == null || variant.contains(":")) return null;
        return create(id, variant);
    }

    /** The id with that variant ("" for none). */
    static MaterialVariantId create(MaterialId id, String variant) {
        return variant == null || variant.isEmpty() ? id : new WithVariant(id, variant);
    }

    /** Stand-in: a material id with a variant. */
    record WithVariant(MaterialId getId, String getVariant) implements MaterialVariantId {
        @Override
        public String toString() {
            return getId + "#" + getVariant;
        }
    }
}
