/*
 * Stand-in for Forge's IModInfo (host code, not part of the mod): a loaded mod's id and name.
 */
package net.minecraftforge.forgespi.language;

public interface IModInfo {
    String getModId();

    String getDisplayName();
}
