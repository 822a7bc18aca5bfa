/*
 * Keeps the ElviFen settings: one Config object, read from elvifen.json in the loader's config
 * folder on first use and then kept in memory, since the switches are read every frame. A missing
 * file gives the defaults; a file that cannot be read is logged and leaves the defaults, and the
 * next save writes it anew. Every setter saves at once; code that sets a field of get() calls
 * save() itself. The use* methods are the switches in effect: a screen, container or HUD switch
 * counts only while its master (custom screens, custom containers, custom HUD) is on, and the
 * music player and the armour row also need the inventory screen and the hotbar they sit under,
 * as the settings screen nests and greys its rows. The world-panoramas switch is handed on to
 * WorldPanorama.enabled, which every panorama capture and display reads.
 */
package elvifen.config;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import elvifen.platform.LoaderBridge;
import elvifen.util.SidebarNumbers;
import elvifen.util.WorldPanorama;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * All state is static and shared through the single Config in config; every getter, setter and use
 * method goes through get(), so whichever of them runs first triggers the file read.
 */
public final class ElviFenConfigManager {
    /** Whether Axiom is loaded, asked once when this class initialises. */
    public static final boolean AXIOM_PRESENT = LoaderBridge.getInstance().isModLoaded("axiom");

    /**
     * Gson writes Config's public fields under their Java names, so renaming a field renames its
     * key in elvifen.json, and a file still holding the old key loads that setting at its default.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Logger LOGGER = LoggerFactory.getLogger("elvifen");

    /**
     * Null until the first get(), then the same object for the rest of the run; setters change it
     * in place, so a reference taken from get() sees every later change.
     */
    private static Config config;

    private ElviFenConfigManager() {}

    /**
     * The stored settings; a new object holds the defaults. Fields named last... remember the last
     * connection and are left out of bug reports.
     */
    public static class Config {
        /**
         * Fields without an initialiser start false, 0 or null; Gson builds Config through its
         * no-argument constructor, so these initial values are also what a key missing from the
         * file keeps.
         */
        public boolean lightMode;
        public boolean frameDecorations = true;
        public boolean customScreens = true;
        public boolean titleScreen = true;
        public boolean realmsHidden;
        public boolean pauseScreen = true;
        public boolean quitToDesktopHidden;
        public boolean serverListScreen = true;
        public boolean realmsScreen = true;
        public boolean friendsScreen = true;
        public boolean createWorldScreen = true;
        public boolean settingsScreen = true;
        public boolean customContainers = true;
        public boolean inventoryScreen = true;
        public boolean musicPlayer = true;
        public boolean creativeScreen = true;
        /** Switches of the container families by ContainerCategory.key(); an absent one is on. */
        public Map<String, Boolean> containers = new LinkedHashMap<>();
        public boolean customHud = true;
        public boolean hotbar = true;
        public boolean armorRow = true;
        public boolean effectHud = true;
        public boolean chatHud = true;
        public boolean subtitlesHud = true;
        public boolean scoreboardHud = true;
        /**
         * Stored as the constant's name, for example "AUTO"; a name Gson cannot match leaves the
         * field null, which load then replaces.
         */
        public SidebarNumbers.Mode sidebarNumbers = SidebarNumbers.Mode.AUTO;
        public int itemBrightness = 100;
        public boolean playerListHud = true;
        public boolean toastText = true;
        public boolean animations = true;
        public boolean worldPanoramas = true;
        public boolean legacyMenuBlur;
        public boolean verticalActionButtons;
        public boolean hideCoordinates;
        public boolean worldGridLayout;
        public String lastServerAddress = "";
        public boolean lastJoinRealm;
        public long lastRealmId;
        public String lastRealmName = "";
    }

    /**
     * WorldPanorama.enabled is seeded only here, on the first load. Later changes reach it only
     * through setWorldPanoramas, so assigning get().worldPanoramas directly would leave the
     * panorama code reading the old value.
     */
    public static Config get() {
        if (config == null) {
            config = load();
            WorldPanorama.enabled = config.worldPanoramas;
        }
        return config;
    }

    /**
     * Writes the whole Config and replaces the file. Because it calls get(), a save before any
     * read loads first; after an unreadable file that means the defaults overwrite it. A failed
     * write is only logged: the in-memory change stays for this session and is gone after a
     * restart.
     */
    public static void save() {
        Path file = file();
        try {
            // Creates the config folder when it does not exist yet; nothing happens when it is
            // already there.
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(get()));
        } catch (IOException error) {
            LOGGER.warn("Could not save the ElviFen settings to {}", file, error);
        }
    }

    /**
     * The path is resolved again on each call from the loader's config folder.
     */
    private static Path file() {
        return LoaderBridge.getInstance().getConfigDir().resolve("elvifen.json");
    }

    private static Config load() {
        Path file = file();
        // False for a missing path and also for a directory, and both give the defaults without a
        // warning.
        if (!Files.isRegularFile(file)) return new Config();
        try {
            // Gson returns null for an empty or blank file, so such a file falls through to the
            // defaults at the end without a warning.
            Config read = GSON.fromJson(Files.readString(file), Config.class);
            if (read != null) {
                // Keys the file lacks keep their defaults; a null or an unknown mode name does too.
                Config defaults = new Config();
                // Only reference fields are checked here: an explicit JSON null overwrites their
                // initialiser, and later code dereferences them, for example containers.get in
                // isContainerEnabled.
                if (read.containers == null) read.containers = defaults.containers;
                if (read.sidebarNumbers == null) read.sidebarNumbers = defaults.sidebarNumbers;
                if (read.lastServerAddress == null) read.lastServerAddress = defaults.lastServerAddress;
                if (read.lastRealmName == null) read.lastRealmName = defaults.lastRealmName;
                return read;
            }
        } catch (IOException | JsonParseException error) {
            LOGGER.warn("Could not read the ElviFen settings in {}, using the defaults", file, error);
        }
        // Reached after a logged read or parse error, or when Gson gave null.
        return new Config();
    }

    /**
     * Each setter changes one field and then rewrites the whole file, so flipping three switches
     * writes the file three times.
     */
    public static boolean isRealmsHidden() { return get().realmsHidden; }
    public static void setRealmsHidden(boolean value) { get().realmsHidden = value; save(); }
    public static boolean isQuitToDesktopHidden() { return get().quitToDesktopHidden; }
    public static void setQuitToDesktopHidden(boolean value) { get().quitToDesktopHidden = value; save(); }
    public static boolean isWorldPanoramas() { return get().worldPanoramas; }
    /**
     * The panorama flag changes before the save, so it takes effect even if writing the file
     * fails.
     */
    public static void setWorldPanoramas(boolean value) { get().worldPanoramas = value; WorldPanorama.enabled = value; save(); }
    public static boolean isFrameDecorations() { return get().frameDecorations; }
    public static void setFrameDecorations(boolean value) { get().frameDecorations = value; save(); }
    public static boolean isVerticalActionButtons() { return get().verticalActionButtons; }
    public static void setVerticalActionButtons(boolean value) { get().verticalActionButtons = value; save(); }
    public static boolean isCustomScreens() { return get().customScreens; }
    public static void setCustomScreens(boolean value) { get().customScreens = value; save(); }
    public static boolean isCustomHud() { return get().customHud; }
    public static void setCustomHud(boolean value) { get().customHud = value; save(); }
    public static boolean isCustomContainers() { return get().customContainers; }
    public static void setCustomContainers(boolean value) { get().customContainers = value; save(); }
    public static boolean isAnimations() { return get().animations; }
    public static void setAnimations(boolean value) { get().animations = value; save(); }
    public static boolean isWorldGridLayout() { return get().worldGridLayout; }
    public static void setWorldGridLayout(boolean value) { get().worldGridLayout = value; save(); }

    /**
     * These per-screen switches have no getter of their own; they are read through the use methods
     * below, which combine them with their master switch.
     */
    public static void setTitleScreen(boolean value) { get().titleScreen = value; save(); }
    public static void setPauseScreen(boolean value) { get().pauseScreen = value; save(); }
    public static void setServerListScreen(boolean value) { get().serverListScreen = value; save(); }
    public static void setRealmsScreen(boolean value) { get().realmsScreen = value; save(); }
    public static void setFriendsScreen(boolean value) { get().friendsScreen = value; save(); }
    public static void setSettingsScreen(boolean value) { get().settingsScreen = value; save(); }
    public static void setCreateWorldScreen(boolean value) { get().createWorldScreen = value; save(); }
    public static void setInventoryScreen(boolean value) { get().inventoryScreen = value; save(); }
    public static void setCreativeScreen(boolean value) { get().creativeScreen = value; save(); }
    public static void setMusicPlayer(boolean value) { get().musicPlayer = value; save(); }
    public static void setHotbar(boolean value) { get().hotbar = value; save(); }
    public static void setArmorRow(boolean value) { get().armorRow = value; save(); }
    public static void setEffectHud(boolean value) { get().effectHud = value; save(); }
    public static void setChatHud(boolean value) { get().chatHud = value; save(); }
    public static void setSubtitlesHud(boolean value) { get().subtitlesHud = value; save(); }
    public static void setScoreboardHud(boolean value) { get().scoreboardHud = value; save(); }
    public static void setPlayerListHud(boolean value) { get().playerListHud = value; save(); }
    public static void setHideCoordinates(boolean value) { get().hideCoordinates = value; save(); }
    public static void setToastText(boolean value) { get().toastText = value; save(); }

    /**
     * Boolean.FALSE.equals also accepts null, so only a stored false turns a family off. With
     * {"loom": false}, LOOM is off, while STORAGE, which has no key, and any key stored as true
     * are on.
     */
    public static boolean isContainerEnabled(ContainerCategory category) {
        return !Boolean.FALSE.equals(get().containers.get(category.key()));
    }

    /**
     * Stores the value even when it is true, so after any toggle the key stays in the file instead
     * of being removed.
     */
    public static void setContainerEnabled(ContainerCategory category, boolean value) {
        get().containers.put(category.key(), value);
        save();
    }

    /**
     * Turning customScreens off makes every screen use method false but keeps each screen's own
     * stored switch, so turning the master back on restores the earlier choices.
     */
    public static boolean useTitleScreen() { return isCustomScreens() && get().titleScreen; }
    public static boolean usePauseScreen() { return isCustomScreens() && get().pauseScreen; }
    public static boolean useServerListScreen() { return isCustomScreens() && get().serverListScreen; }
    public static boolean useRealmsScreen() { return isCustomScreens() && get().realmsScreen; }
    public static boolean useSettingsScreen() { return isCustomScreens() && get().settingsScreen; }
    public static boolean useCreateWorldScreen() { return isCustomScreens() && get().createWorldScreen; }

    public static boolean useInventoryScreen() { return isCustomContainers() && get().inventoryScreen; }
    /**
     * This is a chain of three switches: customContainers, inventoryScreen and musicPlayer must
     * all be true.
     */
    public static boolean useMusicPlayer() { return useInventoryScreen() && get().musicPlayer; }
    public static boolean useCreativeScreen() { return isCustomContainers() && get().creativeScreen; }
    public static boolean useContainer(ContainerCategory category) {
        return isCustomContainers() && isContainerEnabled(category);
    }

    public static boolean useHotbar() { return isCustomHud() && get().hotbar; }
    /**
     * Needs customHud, hotbar and armorRow all true, because the row sits under the custom hotbar.
     */
    public static boolean useArmorRow() { return useHotbar() && get().armorRow; }
    public static boolean useEffectHud() { return isCustomHud() && get().effectHud; }
    public static boolean useChatHud() { return isCustomHud() && get().chatHud; }
    public static boolean useSubtitlesHud() { return isCustomHud() && get().subtitlesHud; }
    public static boolean useScoreboardHud() { return isCustomHud() && get().scoreboardHud; }
    public static boolean usePlayerListHud() { return isCustomHud() && get().playerListHud; }
    public static boolean useToastText() { return isCustomHud() && get().toastText; }

    /**
     * setLastServerAddress changes only the address and leaves lastJoinRealm and the realm fields
     * as they were; those three have getters here but no setters.
     */
    public static String getLastServerAddress() { return get().lastServerAddress; }
    public static void setLastServerAddress(String address) { get().lastServerAddress = address; save(); }
    public static boolean wasLastJoinRealm() { return get().lastJoinRealm; }
    public static long getLastRealmId() { return get().lastRealmId; }
    public static String getLastRealmName() { return get().lastRealmName; }
}
