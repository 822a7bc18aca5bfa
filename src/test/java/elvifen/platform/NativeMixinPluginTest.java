/*
 * Instantiates NativeMixinPlugin by name through Host.create over a fresh host that can hide named
 * data files. It checks the short mixin names getMixins returns after the host is started with
 * different mod sets, and that a hidden data file turns into an IllegalStateException naming that
 * file.
 */
package elvifen.platform;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Path;
import java.util.List;

import host.Host;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;

class NativeMixinPluginTest {
    @TempDir
    Path game;

    /**
     * Names here lack the elvifen.mixin. prefix that MixinSelectionTest adds.
     */
    private List<String> select(String... hidden) {
        IMixinConfigPlugin plugin = Host.create(Host.fresh(hidden), "elvifen.platform.NativeMixinPlugin");
        return plugin.getMixins();
    }

    @Test
    void elvifenTakesItsOwnListsAndTheRenderScaleOne() {
        Host.start(game, "1.21.1", "elvifen", "zalvavik");
        List<String> mixins = select();
        assertTrue(mixins.contains("client.BugSettingsTickMixin"));
        assertTrue(mixins.contains("client.LegacyResourcePackSortMixin"));
        // With elvifen present the legacy pause-exit bridge is taken and sls.PauseExitMixin is
        // not; with zalvavik alone the next test expects the reverse, while
        // sls.PanoramaScreenshotMixin is chosen in both.
        assertTrue(mixins.contains("client.PauseExitBridgeLegacyMixin"));
        assertTrue(mixins.contains("sls.PanoramaScreenshotMixin"));
        assertFalse(mixins.contains("sls.PauseExitMixin"));
        assertFalse(mixins.contains("client.LegacyChatReportFormMixin"));
    }

    @Test
    void zalvavikAloneTakesTheSharedListAndItsHooks() {
        Host.start(game, "1.21.1", "zalvavik");
        List<String> mixins = select();
        assertTrue(mixins.contains("client.LevelLoadingBarMixin"));
        assertTrue(mixins.contains("client.WidgetSkinDrawMixin"));
        assertTrue(mixins.contains("sls.PauseExitMixin"));
        assertTrue(mixins.contains("sls.PanoramaScreenshotMixin"));
        assertFalse(mixins.contains("client.LegacyResourcePackSortMixin"));
        assertFalse(mixins.contains("client.PauseExitBridgeLegacyMixin"));
    }

    @Test
    void neitherModSelectsNothing() {
        Host.start(game, "1.21.1", "fasterscreenshots");
        // An unrelated mod alone yields an empty list rather than null.
        assertEquals(List.of(), select());
    }

    @Test
    void aMissingDataFileStopsTheStartNamingIt() {
        Host.start(game, "1.21.1", "elvifen");
        // Hiding elvifen's client data file is enough to fail the start; the message names the
        // file and the cause says it is missing.
        IllegalStateException error = assertThrows(IllegalStateException.class, () -> select("elvifen.client.mixins.json"));
        assertEquals("Native mixin selection: elvifen.client.mixins.json", error.getMessage());
        assertTrue(error.getCause().getMessage().contains("Missing native mixin data elvifen.client.mixins.json"));
    }
}
