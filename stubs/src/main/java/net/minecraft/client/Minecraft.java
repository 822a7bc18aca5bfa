/*
 * Stand-in for Minecraft's client: the window, font, options, game folder, sound and language
 * managers, and the current screen. setScreen removes the old screen and inits the new one at the
 * window's GUI-scaled size; with no screen and no world it shows the title screen.
 */
package net.minecraft.client;

import java.io.File;
import java.util.concurrent.CompletableFuture;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.worldselection.WorldOpenFlows;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.resources.SkinManager;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.MobEffectTextureManager;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.client.sounds.MusicManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.Music;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.thread.BlockableEventLoop;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraft.world.phys.HitResult;
import net.neoforged.fml.loading.FMLPaths;

public class Minecraft extends BlockableEventLoop<Runnable> {
    private static Minecraft instance;
    public final File gameDirectory;
    public final Options options;
    public final Font font = new Font();
    public final MouseHandler mouseHandler = new MouseHandler();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler();
    public final GameRenderer gameRenderer = new GameRenderer(this);
    public final LevelRenderer levelRenderer = new LevelRenderer();
    public Screen screen;
    public LocalPlayer player;
    public ClientLevel level;
    public HitResult hitResult;
    private final Window window = new Window(854, 480);
    private final SoundManager soundManager = new SoundManager();
    private final MusicManager musicManager = new MusicManager(this);
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final MobEffectTextureManager mobEffectTextures = new MobEffectTextureManager();
    private final LanguageManager languageManager = new LanguageManager("en_us");
    private final ResourceManager resourceManager = new ResourceManager();
    private final TextureManager textureManager = new TextureManager();
    private final LevelStorageSource levelSource;
    private RenderTarget mainRenderTarget;
    private IntegratedServer singleplayerServer;
    private final User user = new User("Player");
    private final SkinManager skinManager = new SkinManager();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final PackRepository resourcePackRepository;
    public MultiPlayerGameMode gameMode;
    private boolean running = true;
    private final GameProfile profile = new GameProfile(java.util.UUID.nameUUIDFromBytes("OfflinePlayer:Player".getBytes()), "Player");
    private ServerData currentServer;
    private ClientPacketListener connection;
    private Overlay overlay;
    private int resourceReloads;

    public Minecraft(File gameDirectory) {
        this.gameDirectory = gameDirectory;
        this.options = new Options(this, gameDirectory);
        this.levelSource = new LevelStorageSource(gameDirectory.toPath().resolve("saves"));
        this.resourcePackRepository = new PackRepository(getResourcePackDirectory());
        instance = this;
    }

    /** The client; made for the loader's game folder when nothing made one yet. */
    public static synchronized Minecraft getInstance() {
        // Minecraft's getInstance only returns the field, which is null before the client exists;
        // this stub creates a client on the first call instead.
        if (instance == null) instance = new Minecraft(FMLPaths.GAMEDIR.get().toFile());
        return instance;
    }

    public Window getWindow() {
        return window;
    }

    public void setScreen(Screen next) {
        // A missing player picks the title screen here, while Minecraft's checks for no level
        // instead and shows the death screen for a dead player.
        if (next == null && player == null) next = new TitleScreen();
        if (screen != null) screen.removed();
        screen = next;
        if (next != null) {
            next.added();
            next.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    /** The window's framebuffer; a GL texture, made in the GL context current at first use. */
    public RenderTarget getMainRenderTarget() {
        if (mainRenderTarget == null) mainRenderTarget = new RenderTarget(window.getWidth(), window.getHeight());
        return mainRenderTarget;
    }

    public LevelStorageSource getLevelSource() {
        return levelSource;
    }

    public WorldOpenFlows createWorldOpenFlows() {
        return new WorldOpenFlows(this, levelSource);
    }

    /** What joining a singleplayer world leaves: its integrated server, the world and the player. */
    public void startSingleplayer(IntegratedServer server) {
        disconnect(null, false);
        singleplayerServer = server;
        enterLevel(new ClientPacketListener());
    }

    /** What joining a server leaves: the server data of the world the player is in. */
    public void setCurrentServer(ServerData server) {
        currentServer = server;
    }

    private void enterLevel(ClientPacketListener listener) {
        connection = listener;
        level = new ClientLevel();
        player = new LocalPlayer(level, listener);
        gameMode = new MultiPlayerGameMode();
        setScreen(null);
    }

    public IntegratedServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public boolean isLocalServer() {
        return singleplayerServer != null;
    }

    public ServerData getCurrentServer() {
        return currentServer;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    private InputType lastInputType = InputType.NONE;

    public InputType getLastInputType() {
        return lastInputType;
    }

    public void setLastInputType(InputType type) {
        lastInputType = type;
    }

    public User getUser() {
        return user;
    }

    public SkinManager getSkinManager() {
        return skinManager;
    }

    public EntityModelSet getEntityModels() {
        return entityModels;
    }

    public java.nio.file.Path getResourcePackDirectory() {
        return gameDirectory.toPath().resolve("resourcepacks");
    }

    public PackRepository getResourcePackRepository() {
        return resourcePackRepository;
    }

    public boolean hasSingleplayerServer() {
        return singleplayerServer != null;
    }

    /** Lays the current screen out again at the window's GUI-scaled size. */
    public void resizeDisplay() {
        // Only the screen is laid out again in this stub; Minecraft's resizeDisplay first
        // recomputes the GUI scale from the options and also resizes the render target.
        if (screen != null) screen.resize(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    /** Asks the game to quit at the end of the frame. */
    public void stop() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    public GameProfile getGameProfile() {
        return profile;
    }

    public Entity getCameraEntity() {
        // Always the player in this stub, while Minecraft's returns the entity the camera follows,
        // which can differ when spectating.
        return player;
    }

    public void disconnect() {
        disconnect(new TitleScreen(), false);
    }

    /**
     * keepResourcePacks is ignored in this stub, while Minecraft's clears server resource packs
     * when it is false.
     */
    public void disconnect(Screen nextScreen, boolean keepResourcePacks) {
        singleplayerServer = null;
        currentServer = null;
        connection = null;
        level = null;
        player = null;
        gameMode = null;
        setScreen(nextScreen);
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

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public BlockRenderDispatcher getBlockRenderer() {
        return blockRenderer;
    }

    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() {
        return blockEntityRenderDispatcher;
    }

    public ItemRenderer getItemRenderer() {
        return itemRenderer;
    }

    public MobEffectTextureManager getMobEffectTextures() {
        return mobEffectTextures;
    }

    public MusicManager getMusicManager() {
        return musicManager;
    }

    /** The game's music in a world, the menu music outside one. */
    public Music getSituationalMusic() {
        // Only these two choices here, while Minecraft's also picks music by dimension, biome,
        // creative mode and screen.
        return player != null
                ? new Music(SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace("music.game")), 12000, 24000, false)
                : new Music(SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace("music.menu")), 20, 600, true);
    }

    public LanguageManager getLanguageManager() {
        return languageManager;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public CompletableFuture<Void> reloadResourcePacks() {
        // Nothing is reloaded in this stub: the call is counted and the future is already
        // complete, while Minecraft's reloads resources asynchronously.
        resourceReloads++;
        return CompletableFuture.completedFuture(null);
    }

    /** How many resource reloads were asked for. */
    public int resourceReloads() {
        return resourceReloads;
    }

    @Override
    protected Runnable wrapRunnable(Runnable task) {
        return task;
    }

    /** One client tick: runs the queued tasks and ticks the screen. */
    public void runTick(boolean advanceGameTime) {
        // A tick here only runs queued tasks and ticks the screen, while Minecraft's runTick also
        // advances game ticks, renders the frame and updates the window.
        runAllTasks();
        if (screen != null) screen.tick();
    }
}
