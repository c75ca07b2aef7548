/*
 * Stand-in for Minecraft's IntegratedServer (host code, not part of the mod): the singleplayer
 * world's server, running in the client.
 */
package net.minecraft.client.server;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.repository.PackRepository;

public class IntegratedServer extends MinecraftServer {
    public IntegratedServer(PackRepository packRepository) {
        super(packRepository);
    }
}
