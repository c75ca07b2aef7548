/*
 * Stand-in for Forge's FMLPaths (host code, not part of the mod): the game folder and its config
 * folder.
 */
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR,
    CONFIGDIR;

    private Path path;

    static {
        loadAbsolutePaths(Path.of(""));
    }

    /** Sets the game folder; the config folder is its "config" subfolder. */
    public static void loadAbsolutePaths(Path gameDir) {
        Path absolute = gameDir.toAbsolutePath().normalize();
        GAMEDIR.path = absolute;
        CONFIGDIR.path = absolute.resolve("config");
    }

    public Path get() {
        return path;
    }
}
