/*
 * Stand-in for Tinkers' Construct's IMaterialStats (host code, not part of the mod): the stats of a
 * material for one stat type (a part kind such as head or handle).
 */
package slimeknights.tconstruct.library.materials.stats;

public interface IMaterialStats {
    /** The stat type these stats belong to. */
    MaterialStatType<?> getType();
}
