/*
 * Checks which mixin class names the zalvavik plugin returns for a mixin package, depending on the
 * game version and on which mods are started with it.
 */
package zalvavik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import host.Host;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;

class ZalvaVikMixinPluginTest {
    /**
     * JUnit gives each test a new empty folder here, and Host.start uses it as the game folder.
     */
    @TempDir
    Path game;

    /**
     * Each call builds a new plugin and calls onLoad with the package before getMixins, which is
     * the order Mixin uses, so no list carries over between calls.
     */
    private List<String> mixins(String pkg) {
        IMixinConfigPlugin plugin = Host.create(Host.fresh(), "zalvavik.ZalvaVikMixinPlugin");
        plugin.onLoad(pkg);
        return plugin.getMixins();
    }

    @Test
    void aHookPackageGetsOnlyTheVersionHooks() {
        Host.start(game, "1.21.1", "zalvavik");
        // assertEquals against List.of checks the exact names and their order, so 1.21.1 must give
        // PauseExitMixin alone and 1.20.4 the legacy backdrop mixin alone.
        assertEquals(List.of("PauseExitMixin"), mixins("elvifen.mixin.sls"));
        Host.start(game, "1.20.4", "zalvavik");
        assertEquals(List.of("LegacySelectionListBackdropMixin"), mixins("elvifen.mixin.sls"));
    }

    @Test
    void theSharedPackageGetsTheLoadingScreenMixins() {
        Host.start(game, "1.21.1", "zalvavik");
        List<String> shared = mixins("elvifen.mixin.client");
        // containsAll lets the list hold more than these seven names, and the two checks after it
        // keep the pause exit hooks out of the shared package.
        assertTrue(shared.containsAll(List.of("FovEntryMixin", "PanoramaSpinMixin", "GenericMessageScreenMixin",
                "ScreenAccessor", "BugSettingsTickMixin", "ConfirmScreenMixin", "WidgetSkinDrawMixin")));
        assertFalse(shared.contains("PauseExitBridgeLegacyMixin"));
        assertFalse(shared.contains("PauseExitMixin"));
    }

    @Test
    void elvifenPresentTurnsBothBranchesOff() {
        Host.start(game, "1.21.1", "zalvavik", "elvifen");
        // Both packages must come back empty once elvifen is started, the shared package included.
        assertEquals(List.of(), mixins("elvifen.mixin.client"));
        assertEquals(List.of(), mixins("elvifen.mixin.sls"));
    }
}
