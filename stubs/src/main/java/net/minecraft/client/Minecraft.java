/*
 * Stand-in for Minecraft's client: the window, font, options, game folder, sound and language
 * managers, and the current screen. setScreen removes the old screen and inits the new one at the
 * window's GUI-scaled size; with no screen and no world it shows the title screen.
 */
package net.minecraft.client;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.phys.HitResult;
import net.neoforged.fml.loading.FMLPaths;

public class Minecraft {
    private static Minecraft instance;
    public final File gameDirectory;
    public final Options options;
    public final Font font = new Font();
    public final MouseHandler mouseHandler = new MouseHandler();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler();
    public Screen screen;
    public LocalPlayer player;
    public ClientLevel level;
    public HitResult hitResult;
    private final Window window = new Window(854, 480);
    private final SoundManager soundManager = new SoundManager();
    private final LanguageManager languageManager = new LanguageManager("en_us");
    private final ResourceManager resourceManager = new ResourceManager();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private Overlay overlay;
    private int resourceReloads;

    public Minecraft(File gameDirectory) {
        this.gameDirectory = gameDirectory;
        this.options = new Options(this, gameDirectory);
        instance = this;
    }

    /** The client; made for the loader's game folder when nothing made one yet. */
    public static synchronized Minecraft getInstance() {
        if (instance == null) instance = new Minecraft(FMLPaths.GAMEDIR.get().toFile());
        return instance;
    }

    public Window getWindow() {
        return window;
    }

    public void setScreen(Screen next) {
        if (next == null && player == null) next = new TitleScreen();
        if (screen != null) screen.removed();
        screen = next;
        if (next != null) {
            next.added();
            next.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    public Overlay getOverlay() {
        return overlay;
    }

    public void setOverlay(Overlay overlay) {
        this.overlay = overlay;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public LanguageManager getLanguageManager() {
        return languageManager;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public CompletableFuture<Void> reloadResourcePacks() {
        resourceReloads++;
        return CompletableFuture.completedFuture(null);
    }

    /** How many resource reloads were asked for. */
    public int resourceReloads() {
        return resourceReloads;
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Runs the tasks handed to the main thread, as each tick does. */
    public void runAllTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }

    /** One client tick: runs the queued tasks and ticks the screen. */
    public void runTick(boolean advanceGameTime) {
        runAllTasks();
        if (screen != null) screen.tick();
    }
}
