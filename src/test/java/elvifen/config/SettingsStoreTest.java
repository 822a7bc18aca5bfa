/*
 * Covers two stores. ElviFenConfigManager holds the screen, container and HUD switches, the
 * remembered server and realm, and a few enum and flag fields; it is reached by reflection through
 * fresh loaders. LoadingScreenConfigStore is used directly, and each new instance reads its file
 * again. The tests cover persistence across a restart, defaults when no file exists, recovery from
 * damaged or out-of-range files, how master switches gate their groups, and apply refusing bad
 * drafts or failed writes.
 */
package elvifen.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import host.Host;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** ElviFenConfigManager is static, so each start of it runs in a fresh class loader. */
class SettingsStoreTest {
    /**
     * Names of no-argument switch getters, grouped by the master that gates them. The order of HUD
     * matters: the gating test skips its first two entries.
     */
    private static final List<String> SCREENS = List.of("useTitleScreen", "usePauseScreen", "useServerListScreen",
            "useRealmsScreen", "useSettingsScreen", "useCreateWorldScreen");
    private static final List<String> CONTAINERS = List.of("useInventoryScreen", "useMusicPlayer", "useCreativeScreen");
    private static final List<String> HUD = List.of("useHotbar", "useArmorRow", "useEffectHud", "useChatHud",
            "useSubtitlesHud", "useScoreboardHud", "usePlayerListHud", "useToastText");

    @TempDir
    Path game;
    Path config;

    @BeforeEach
    void start() {
        // Runs before every test, so each test gets its own temporary game directory.
        Host.start(game, "1.21.1", "elvifen");
        config = game.resolve("config");
    }

    private static Object call(ClassLoader loader, String method, Object... args) throws Exception {
        for (Method m : loader.loadClass("elvifen.config.ElviFenConfigManager").getMethods())
            if (m.getName().equals(method) && m.getParameterCount() == args.length) return m.invoke(null, args);
        throw new NoSuchMethodException(method);
    }

    /**
     * Enum constants must come from the same loader as the manager, since the same class loaded by
     * another loader is a different type and would not match the method's parameter.
     */
    private static Object constant(ClassLoader loader, String type, String name) throws Exception {
        return loader.loadClass(type).getField(name).get(null);
    }

    /**
     * Reads a public field of the settings object returned by get on the given loader.
     */
    private static Object field(ClassLoader loader, String name) throws Exception {
        Object settings = call(loader, "get");
        return settings.getClass().getField(name).get(settings);
    }

    /**
     * The method name is passed as the failure message so a failing assertion names the switch.
     */
    private static void assertSwitches(ClassLoader loader, boolean expected, List<String> methods) throws Exception {
        for (String method : methods) assertEquals(expected, call(loader, method), method);
    }

    @Test
    void aChangedSettingIsThereAfterARestart() throws Exception {
        ClassLoader first = Host.fresh();
        // The setters write at once, as the damaged-file test shows with setHotbar; the fields set
        // directly on the settings object are written by the save call.
        call(first, "setTitleScreen", false);
        call(first, "setContainerEnabled", constant(first, "elvifen.config.ContainerCategory", "BEACON"), false);
        call(first, "setLastServerAddress", "play.example.net:25565");
        Object settings = call(first, "get");
        settings.getClass().getField("lightMode").set(settings, true);
        settings.getClass().getField("sidebarNumbers").set(settings, constant(first, "elvifen.util.SidebarNumbers$Mode", "HIDE"));
        call(first, "save");

        ClassLoader second = Host.fresh();
        assertEquals(false, call(second, "useTitleScreen"));
        assertEquals(false, call(second, "useContainer", constant(second, "elvifen.config.ContainerCategory", "BEACON")));
        // ANVIL was never touched, so only BEACON was stored as off.
        assertEquals(true, call(second, "useContainer", constant(second, "elvifen.config.ContainerCategory", "ANVIL")));
        assertEquals("play.example.net:25565", call(second, "getLastServerAddress"));
        assertEquals(true, field(second, "lightMode"));
        assertEquals("HIDE", ((Enum<?>) field(second, "sidebarNumbers")).name());

        // current hands out a draft to edit; apply returns true once the draft is stored, and a
        // new store reads it back equal.
        LoadingScreenConfig draft = new LoadingScreenConfigStore(config.resolve("zalvavik.json")).current();
        draft.showLoadingBar = false;
        draft.loadingBarColor = 0x3366CC;
        draft.titlePanorama = LoadingScreenConfig.TitlePanorama.LAST_WORLD;
        draft.titleHoldSeconds = 30;
        draft.panoramaSpeedPercent = 0;
        assertTrue(new LoadingScreenConfigStore(config.resolve("zalvavik.json")).apply(draft));
        LoadingScreenConfig reloaded = new LoadingScreenConfigStore(config.resolve("zalvavik.json")).current();
        assertEquals(draft, reloaded);
        // Guards against the draft being equal to the defaults, which would make the reload check
        // pass trivially.
        assertNotEquals(new LoadingScreenConfig(), reloaded);
    }

    @Test
    void theFirstStartWithoutFilesGivesTheDefaults() throws Exception {
        ClassLoader loader = Host.fresh();
        assertSwitches(loader, true, SCREENS);
        assertSwitches(loader, true, CONTAINERS);
        assertSwitches(loader, true, HUD);
        assertEquals(true, call(loader, "useContainer", constant(loader, "elvifen.config.ContainerCategory", "TRADING")));
        assertSwitches(loader, true, List.of("isFrameDecorations", "isAnimations", "isWorldPanoramas"));
        assertSwitches(loader, false, List.of("isVerticalActionButtons", "isRealmsHidden", "isQuitToDesktopHidden",
                "isWorldGridLayout", "wasLastJoinRealm"));
        assertEquals(false, field(loader, "lightMode"));
        assertEquals(false, field(loader, "hideCoordinates"));
        assertEquals("AUTO", ((Enum<?>) field(loader, "sidebarNumbers")).name());
        assertEquals("", call(loader, "getLastServerAddress"));
        assertEquals("", call(loader, "getLastRealmName"));
        // Reading defaults alone must not create the settings file.
        assertFalse(Files.exists(config.resolve("elvifen.json")));

        LoadingScreenConfig loading = new LoadingScreenConfigStore(config.resolve("zalvavik.json")).current();
        assertTrue(loading.showLoadingBar && loading.showLoadingText);
        assertEquals(LoadingScreenConfig.TitlePanorama.CURRENT, loading.titlePanorama);
        assertEquals(100, loading.panoramaSpeedPercent);
    }

    @Test
    void aDamagedFileLeavesTheDefaultsAndIsWrittenAnew() throws Exception {
        Files.createDirectories(config);
        // One file is truncated JSON and the other is not JSON at all; both must load as defaults.
        Files.writeString(config.resolve("elvifen.json"), "{\"lightMode\": tr");
        Files.writeString(config.resolve("zalvavik.json"), "not json {");
        ClassLoader loader = Host.fresh();
        assertSwitches(loader, true, SCREENS);
        assertEquals(false, field(loader, "lightMode"));
        call(loader, "setHotbar", false);
        // A new loader reads hotbar off, so the setter replaced the damaged file.
        assertEquals(false, field(Host.fresh(), "hotbar"));

        LoadingScreenConfigStore store = new LoadingScreenConfigStore(config.resolve("zalvavik.json"));
        assertEquals(new LoadingScreenConfig(), store.current());
        LoadingScreenConfig draft = store.current();
        draft.showLoadingText = false;
        assertTrue(store.apply(draft));
        assertFalse(new LoadingScreenConfigStore(config.resolve("zalvavik.json")).current().showLoadingText);

        // Values a file lacks or names that no longer exist keep their defaults; a value outside the
        // rows' ranges gives the loading screen its defaults.
        Files.writeString(config.resolve("elvifen.json"), "{\"lightMode\": true, \"sidebarNumbers\": \"SOMETIMES\"}");
        // A hold of 90 lies outside its row; 31 is already refused below. The whole file is
        // therefore dropped and showLoadingBar comes back true even though the file says false.
        Files.writeString(config.resolve("zalvavik.json"), "{\"showLoadingBar\": false, \"titleHoldSeconds\": 90}");
        ClassLoader older = Host.fresh();
        assertEquals(true, field(older, "lightMode"));
        // The unknown name SOMETIMES falls back to AUTO, while lightMode from the same file is
        // still read.
        assertEquals("AUTO", ((Enum<?>) field(older, "sidebarNumbers")).name());
        assertEquals(true, call(older, "useTitleScreen"));
        assertEquals(new LoadingScreenConfig(), new LoadingScreenConfigStore(config.resolve("zalvavik.json")).current());
    }

    @Test
    void eachSwitchCountsOnlyUnderItsMasterAndTheRowItSitsUnder() throws Exception {
        ClassLoader loader = Host.fresh();
        Object beacon = constant(loader, "elvifen.config.ContainerCategory", "BEACON");
        Object anvil = constant(loader, "elvifen.config.ContainerCategory", "ANVIL");

        // Turning the master off turns every screen getter off but keeps the stored titleScreen
        // field true, so turning the master back on restores the earlier choices.
        call(loader, "setCustomScreens", false);
        assertSwitches(loader, false, SCREENS);
        assertSwitches(loader, true, CONTAINERS);
        assertEquals(true, field(loader, "titleScreen"));
        call(loader, "setCustomScreens", true);
        call(loader, "setPauseScreen", false);
        assertEquals(false, call(loader, "usePauseScreen"));
        assertEquals(true, call(loader, "useTitleScreen"));

        call(loader, "setCustomContainers", false);
        assertSwitches(loader, false, CONTAINERS);
        assertEquals(false, call(loader, "useContainer", beacon));
        // isContainerEnabled reports the stored switch alone, while useContainer also requires the
        // containers master.
        assertEquals(true, call(loader, "isContainerEnabled", beacon));
        call(loader, "setCustomContainers", true);
        call(loader, "setInventoryScreen", false);
        // The music player sits under the inventory row, so it turns off with it; the creative
        // screen does not.
        assertEquals(false, call(loader, "useMusicPlayer"));
        assertEquals(true, call(loader, "useCreativeScreen"));
        call(loader, "setContainerEnabled", anvil, false);
        assertEquals(false, call(loader, "useContainer", anvil));
        assertEquals(true, call(loader, "useContainer", beacon));

        call(loader, "setCustomHud", false);
        assertSwitches(loader, false, HUD);
        call(loader, "setCustomHud", true);
        call(loader, "setHotbar", false);
        // The armor row sits under the hotbar; every HUD getter after the first two stays on.
        assertEquals(false, call(loader, "useArmorRow"));
        assertSwitches(loader, true, HUD.subList(2, HUD.size()));
    }

    @Test
    void applyRefusesDraftsOutsideTheRowsAndFailedWritesAndKeepsCurrent() throws Exception {
        Path file = config.resolve("zalvavik.json");
        LoadingScreenConfigStore store = new LoadingScreenConfigStore(file);
        LoadingScreenConfig draft = store.current();
        // Each draft comes fresh from current, so only one field is out of range: a hold of 31, a
        // speed of -1, a colour with alpha bits set, or no panorama mode.
        draft.titleHoldSeconds = 31;
        assertFalse(store.apply(draft));
        draft = store.current();
        draft.panoramaSpeedPercent = -1;
        assertFalse(store.apply(draft));
        draft = store.current();
        draft.loadingBarColor = 0xFF000000;
        assertFalse(store.apply(draft));
        draft = store.current();
        draft.titlePanorama = null;
        assertFalse(store.apply(draft));
        assertEquals(new LoadingScreenConfig(), store.current());
        // Refused drafts leave current at the defaults and never create the file.
        assertFalse(Files.exists(file));

        // A regular file is used as the parent directory, so the write fails; apply returns false
        // and current keeps showLoadingBar true.
        Path blocker = Files.createDirectories(game).resolve("blocker");
        Files.writeString(blocker, "");
        LoadingScreenConfigStore unwritable = new LoadingScreenConfigStore(blocker.resolve("zalvavik.json"));
        draft = unwritable.current();
        draft.showLoadingBar = false;
        assertFalse(unwritable.apply(draft));
        assertTrue(unwritable.current().showLoadingBar);
    }
}
