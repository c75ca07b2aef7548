/*
 * Stand-in for Forge's ModList (host code, not part of the mod): the loaded mods, as the start
 * adds them.
 */
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraftforge.forgespi.language.IModInfo;

public final class ModList {
    private static final ModList INSTANCE = new ModList();

    private final List<IModInfo> mods = new ArrayList<>();

    private ModList() {
    }

    public static ModList get() {
        return INSTANCE;
    }

    /** In the order added. */
    public List<IModInfo> getMods() {
        return Collections.unmodifiableList(mods);
    }

    public boolean isLoaded(String modId) {
        for (IModInfo mod : mods) {
            if (mod.getModId().equals(modId)) return true;
        }
        return false;
    }

    /** Stand-in: adds a loaded mod. */
    public void addMod(String modId, String displayName) {
        mods.add(new ModInfo(modId, displayName));
    }

    private record ModInfo(String getModId, String getDisplayName) implements IModInfo {
    }
}
