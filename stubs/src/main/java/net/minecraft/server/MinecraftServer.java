/*
 * Stand-in for Minecraft's MinecraftServer (host code, not part of the mod): holds the server's
 * data packs, their resource manager and the recipe manager, and reloads them when asked.
 */
package net.minecraft.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraftforge.server.ServerLifecycleHooks;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class MinecraftServer {
    private static final Logger LOGGER = LoggerFactory.getLogger(MinecraftServer.class);

    private final PackRepository packRepository;
    private final RecipeManager recipeManager = new RecipeManager();
    private final List<ResourceManagerReloadListener> reloadListeners = new ArrayList<>();
    private ResourceManager resourceManager = new MultiPackResourceManager(PackType.SERVER_DATA, List.of());

    protected MinecraftServer(PackRepository packRepository) {
        this.packRepository = packRepository;
        ServerLifecycleHooks.setCurrentServer(this);
    }

    /** getRecipeManager. */
    public RecipeManager m_129894_() {
        return recipeManager;
    }

    /** getResourceManager: the data packs of the last reload. */
    public ResourceManager m_177941_() {
        return resourceManager;
    }

    /** getPackRepository. */
    public PackRepository m_129891_() {
        return packRepository;
    }

    /** Stand-in: a listener told of every reload, in the order added (before the recipe manager). */
    public void addReloadListener(ResourceManagerReloadListener listener) {
        reloadListeners.add(listener);
    }

    /**
     * reloadResources: selects those packs, stacks them into a new resource manager, then tells the
     * reload listeners and the recipe manager last. Done at once; the future is already complete
     * (failed if a listener threw).
     */
    public CompletableFuture<Void> m_129861_(Collection<String> selectedIds) {
        try {
            packRepository.m_10509_(selectedIds);
            ResourceManager manager = new MultiPackResourceManager(PackType.SERVER_DATA, packRepository.m_10525_());
            resourceManager = manager;
            for (ResourceManagerReloadListener listener : reloadListeners) listener.m_6213_(manager);
            recipeManager.m_6213_(manager);
            return CompletableFuture.completedFuture(null);
        } catch (RuntimeException exception) {
            LOGGER.error("Failed to reload the server's data packs", exception);
            return CompletableFuture.failedFuture(exception);
        }
    }
}
