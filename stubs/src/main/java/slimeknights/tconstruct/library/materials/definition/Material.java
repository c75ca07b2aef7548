/*
 * Stand-in for Tinkers' Construct's Material (host code, not part of the mod): a material as read
 * from tinkering/materials/definition/<path>.json.
 */
package slimeknights.tconstruct.library.materials.definition;

public record Material(MaterialId getIdentifier, int getTier, int getSortOrder, boolean isCraftable, boolean isHidden) implements IMaterial {
    @Override
    public String toString() {
        return "Material{" + getIdentifier + "}";
    }
}
