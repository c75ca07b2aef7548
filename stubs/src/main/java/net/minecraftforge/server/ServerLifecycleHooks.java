/*
 * Stand-in for Forge's ServerLifecycleHooks (host code, not part of the mod): the running server,
 * if any.
 */
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleHooks {
    private static volatile MinecraftServer currentServer;

    private ServerLifecycleHooks() {
    }

    /** The running server, or null. */
    public static MinecraftServer getCurrentServer() {
        return currentServer;
    }

    /** Stand-in: MinecraftServer's constructor sets it; null when none runs. */
    public static void setCurrentServer(MinecraftServer server) {
        currentServer = server;
    }
}
