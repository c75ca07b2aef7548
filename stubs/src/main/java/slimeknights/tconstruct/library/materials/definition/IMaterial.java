/*
 * Stand-in for Tinkers' Construct's IMaterial (host code, not part of the mod): a loaded material
 * definition.
 */
package slimeknights.tconstruct.library.materials.definition;

public interface IMaterial {
    /** The material returned for an id that is not registered; compared by identity. */
    IMaterial UNKNOWN = new Material(new MaterialId("tconstruct", "unknown"), 0, 0, false, true);

    MaterialId getIdentifier();

    /** The tier (1 wood/stone ... 4 netherite). */
    int getTier();

    int getSortOrder();

    /** Whether parts can be made of it in the part builder. */
    boolean isCraftable();

    boolean isHidden();
}
