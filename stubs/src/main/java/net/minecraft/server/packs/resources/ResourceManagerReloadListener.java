/*
 * Stand-in for Minecraft's ResourceManagerReloadListener (host code, not part of the mod): told
 * the new resource manager after every reload.
 */
package net.minecraft.server.packs.resources;

public interface ResourceManagerReloadListener {
    /** onResourceManagerReload. */
    void m_6213_(ResourceManager resourceManager);
}
