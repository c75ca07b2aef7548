/*
 * Stand-in for Minecraft's client (host code, not part of the mod): the open screen, the world,
 * the player, the integrated server, the client's resource packs and languages, and a task queue
 * that runs on the next client tick.
 */
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft implements Executor {
    private static Minecraft instance;

    public ClientLevel f_91073_;
    public Screen f_91080_;
    public LocalPlayer f_91074_;
    public final Font f_91062_ = new Font();

    private final PackRepository resourcePackRepository;
    private final LanguageManager languageManager;
    private final List<ResourceManagerReloadListener> reloadListeners = new ArrayList<>();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final int guiWidth;
    private final int guiHeight;
    private ResourceManager resourceManager;
    private IntegratedServer singleplayerServer;

    public Minecraft(PackRepository resourcePackRepository, LanguageManager languageManager, int guiWidth, int guiHeight) {
        instance = this;
        this.resourcePackRepository = resourcePackRepository;
        this.languageManager = languageManager;
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
        this.resourceManager = new MultiPackResourceManager(PackType.CLIENT_RESOURCES, List.of());
    }

    public static Minecraft m_91087_() {
        return instance;
    }

    public LanguageManager m_91102_() {
        return languageManager;
    }

    public IntegratedServer m_91092_() {
        return singleplayerServer;
    }

    /** Stand-in: the start joins a world, with or without an integrated server. */
    public void joinWorld(ClientLevel level, LocalPlayer player, IntegratedServer server) {
        this.f_91073_ = level;
        this.f_91074_ = player;
        this.singleplayerServer = server;
    }

    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, guiWidth, guiHeight);
    }

    public ResourceManager m_91098_() {
        return resourceManager;
    }

    /** Stand-in: what reads the client's resources on every reload. */
    public void addReloadListener(ResourceManagerReloadListener listener) {
        reloadListeners.add(listener);
    }

    /** Re-reads the selected resource packs, then the languages and the other reload listeners. */
    public CompletableFuture<Void> m_91391_() {
        resourcePackRepository.m_10506_();
        resourceManager = new MultiPackResourceManager(PackType.CLIENT_RESOURCES, resourcePackRepository.m_10525_());
        languageManager.m_6213_(resourceManager);
        for (ResourceManagerReloadListener listener : reloadListeners) listener.m_6213_(resourceManager);
        return CompletableFuture.completedFuture(null);
    }

    public ItemRenderer m_91291_() {
        return itemRenderer;
    }

    /** Tasks given here run on the next client tick. */
    @Override
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Stand-in: one client tick - queued tasks first, then the START and END tick events. */
    public void tick() {
        for (int pending = tasks.size(); pending > 0; pending--) {
            Runnable task = tasks.poll();
            if (task != null) task.run();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91080_ != null) f_91080_.m_96624_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    public int guiWidth() {
        return guiWidth;
    }

    public int guiHeight() {
        return guiHeight;
    }
}
