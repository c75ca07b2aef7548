/*
 * Stand-in for the game's client start (host code, not part of the mod). It does the game's part
 * and no more: registers the small game, loads the mod as Forge would, builds the server's data
 * packs and the client's resource packs with the mod's packs among them, joins a world, and then
 * reads one command a line from standard input, running one client tick after each:
 *   key CODE | type TEXT | click X Y | scroll X Y DELTA | tick [N] | show [X Y] | quit
 * Options: --world singleplayer|multiplayer|none, --lang CODE, --size WxH, --gamedir DIR.
 */
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.FolderPackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddPackFindersEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import slimeknights.tconstruct.TConstruct;

/**
 * Runs the client without a window, one input line at a time: boot loads the small game and the
 * mod, builds the client and joins a world, then each command acts once and ticks once. The game's
 * own Main instead opens a window and runs its render loop on its own timer.
 */
public final class Main {
    private static Path modRoot;
    private Minecraft minecraft;
    private int mouseX;
    private int mouseY;

    public static void main(String[] args) throws IOException {
        new Main().run(args, new InputStreamReader(System.in, StandardCharsets.UTF_8), System.out);
    }

    /** Starts the game with these options and runs the commands read from input. */
    public void run(String[] args, Reader input, PrintStream out) throws IOException {
        boot(args);
        BufferedReader reader = new BufferedReader(input);
        String line;
        while ((line = reader.readLine()) != null) {
            if (!command(line.strip(), out)) break;
        }
    }

    /** Loads the game once, then opens a world as the options say; returns the client. */
    public Minecraft boot(String... args) throws IOException {
        String world = option(args, "--world", "singleplayer");
        String[] size = option(args, "--size", "640x360").split("x");
        FMLPaths.loadAbsolutePaths(Paths.get(option(args, "--gamedir", "run")).toAbsolutePath());
        loadGameAndMods();

        PackRepository resourcePacks = new PackRepository(PackType.CLIENT_RESOURCES, gamePacks());
        FMLJavaModLoadingContext.get().getModEventBus().post(new AddPackFindersEvent(PackType.CLIENT_RESOURCES, resourcePacks::addSource));
        minecraft = new Minecraft(resourcePacks, new LanguageManager(option(args, "--lang", "en_us")), Integer.parseInt(size[0]), Integer.parseInt(size[1]));
        TConstruct.clientReloadListeners().forEach(minecraft::addReloadListener);
        minecraft.m_91391_();

        if (!world.equals("none")) {
            IntegratedServer server = null;
            RecipeManager recipes = new RecipeManager();
            if (world.equals("singleplayer")) {
                PackRepository dataPacks = new PackRepository(PackType.SERVER_DATA, gamePacks());
                FMLJavaModLoadingContext.get().getModEventBus().post(new AddPackFindersEvent(PackType.SERVER_DATA, dataPacks::addSource));
                server = new IntegratedServer(dataPacks);
                TConstruct.serverReloadListeners().forEach(server::addReloadListener);
                dataPacks.m_10506_();
                server.m_129861_(dataPacks.m_10523_());
                recipes = server.m_129894_();
            }
            minecraft.joinWorld(new ClientLevel(recipes), new LocalPlayer(new Inventory(SmallGame.playerItems())), server);
        }
        return minecraft;
    }

    /** Runs one command and then the client ticks; false when the input asks to quit. */
    public boolean command(String line, PrintStream out) {
        String[] words = line.split("\\s+");
        switch (words[0]) {
            case "", "#" -> { return true; }
            case "quit" -> { return false; }
            case "key" -> {
                int code = Integer.parseInt(words[1]);
                if (minecraft.f_91080_ != null) minecraft.f_91080_.m_7933_(code, 0, 0);
                else KeyMapping.click(code);
            }
            case "type" -> {
                String text = line.substring(line.indexOf("type") + 4).replaceFirst("^ ", "");
                for (char character : text.toCharArray()) if (minecraft.f_91080_ != null) minecraft.f_91080_.m_5534_(character, 0);
            }
            case "click" -> {
                if (minecraft.f_91080_ != null) {
                    double x = Double.parseDouble(words[1]), y = Double.parseDouble(words[2]);
                    mouseX = (int) x;
                    mouseY = (int) y;
                    minecraft.f_91080_.m_6375_(x, y, 0);
                    if (minecraft.f_91080_ != null) minecraft.f_91080_.m_6348_(x, y, 0);
                }
            }
            case "scroll" -> {
                mouseX = (int) Double.parseDouble(words[1]);
                mouseY = (int) Double.parseDouble(words[2]);
                if (minecraft.f_91080_ != null) minecraft.f_91080_.m_6050_(mouseX, mouseY, Double.parseDouble(words[3]));
            }
            case "tick" -> {
                for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 1; i--) minecraft.tick();
            }
            case "show" -> {
                if (words.length > 2) {
                    mouseX = Integer.parseInt(words[1]);
                    mouseY = Integer.parseInt(words[2]);
                }
                show(out);
            }
            default -> out.println("unknown command: " + words[0]);
        }
        // Each command gets exactly one tick, however much or little time has passed. The game
        // instead ticks twenty times a second from its timer.
        minecraft.tick();
        // The game draws a frame after each tick; its text is drawn for no one here.
        if (minecraft.f_91080_ != null) {
            minecraft.f_91080_.m_6305_(new PoseStack(), mouseX, mouseY, 0F);
            RenderSystem.clearDrawnText();
        }
        return true;
    }

    /** Renders the open screen and prints what it drew and which widgets it shows. */
    private void show(PrintStream out) {
        if (minecraft.f_91080_ == null) {
            out.println("screen: none");
        } else {
            RenderSystem.clearDrawnText();
            minecraft.f_91080_.m_6305_(new PoseStack(), mouseX, mouseY, 0F);
            out.println("screen: " + minecraft.f_91080_.getClass().getSimpleName());
            for (RenderSystem.DrawnText text : RenderSystem.drawnText()) {
                out.println((text.tooltip() ? "tooltip " : "text ") + text.x() + "," + text.y() + " " + text.text());
            }
            for (GuiEventListener child : minecraft.f_91080_.m_6702_()) {
                if (!(child instanceof AbstractWidget widget) || !widget.f_93624_) continue;
                String value = widget instanceof EditBox box ? "[" + box.m_94155_() + "]" : widget.m_6035_().getString();
                out.println("widget " + widget.getClass().getSimpleName() + (widget.f_93623_ ? "" : "/inactive") + (widget.m_93696_() ? "/focused" : "")
                        + " " + widget.f_93620_ + "," + widget.f_93621_ + " " + widget.m_5711_() + "x" + widget.m_93694_() + " " + value);
            }
        }
        Component actionBar = minecraft.f_91074_ == null ? null : minecraft.f_91074_.lastActionBar();
        if (actionBar != null) out.println("actionbar: " + actionBar.getString());
    }

    /** The game's own data and assets: one folder pack at the bottom of both stacks. */
    private static net.minecraft.server.packs.repository.RepositorySource[] gamePacks() {
        return new net.minecraft.server.packs.repository.RepositorySource[] {
                consumer -> consumer.accept(Pack.m_10430_("vanilla", true, () -> new FolderPackResources(SmallGame.gameDataDir().toFile()), Pack.Position.BOTTOM)),
                consumer -> consumer.accept(Pack.m_10430_("mod_resources", true, () -> new FolderPackResources(modRoot.toFile()), Pack.Position.BOTTOM))
        };
    }

    /**
     * Once a run: registers the small game, then loads the mod as Forge does - reads its
     * mods.toml, finds its classes, registers the @Mod.EventBusSubscriber classes of the client
     * on their bus, constructs the @Mod class and posts the key mapping registration.
     */
    private static synchronized void loadGameAndMods() throws IOException {
        if (modRoot != null) return;
        SmallGame.register();
        URL toml = Main.class.getClassLoader().getResource("META-INF/mods.toml");
        if (toml == null) throw new IOException("No mod found: META-INF/mods.toml is not on the class path");
        Path root;
        try {
            root = Paths.get(toml.toURI()).getParent().getParent();
        } catch (URISyntaxException | RuntimeException exception) {
            throw new IOException("The mod must be a folder on the class path: " + toml, exception);
        }
        String manifest = Files.readString(root.resolve("META-INF/mods.toml"));
        String modId = tomlValue(manifest, "modId"), displayName = tomlValue(manifest, "displayName");
        ModList.get().addMod(modId, displayName == null ? modId : displayName);

        List<Class<?>> modClasses = new ArrayList<>();
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(path -> path.toString().endsWith(".class")).sorted().toList()) {
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".").replaceAll("\\.class$", "");
                Class<?> type;
                try {
                    type = Class.forName(name, false, Main.class.getClassLoader());
                } catch (ClassNotFoundException | LinkageError exception) {
                    continue;
                }
                Mod mod = type.getAnnotation(Mod.class);
                if (mod != null && mod.value().equals(modId)) modClasses.add(type);
                Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
                if (subscriber != null && subscriber.modid().equals(modId) && Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) {
                    (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
                }
            }
        }
        for (Class<?> type : modClasses) {
            try {
                type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException exception) {
                throw new IOException("Failed to construct mod " + modId, exception);
            }
        }
        modBus.post(new RegisterKeyMappingsEvent());
        modRoot = root;
    }

    private static String tomlValue(String toml, String key) {
        Matcher matcher = Pattern.compile("(?m)^\\s*" + key + "\\s*=\\s*\"([^\"]*)\"").matcher(toml);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static String option(String[] args, String name, String fallback) {
        for (int i = 0; i + 1 < args.length; i++) if (args[i].equals(name)) return args[i + 1];
        return fallback;
    }
}
