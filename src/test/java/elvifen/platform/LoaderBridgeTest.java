/*
 * Checks LoaderBridge after a host is started in a temporary game folder with version 1.21.1 and
 * the mod elvifen: version rules, the side, loaded mods, the config folder and a mod's origin.
 */
package elvifen.platform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import host.Host;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LoaderBridgeTest {
    @TempDir
    Path game;

    @Test
    void versionRulesCompareTheMinecraftModSegmentBySegment() {
        Host.start(game, "1.21.1", "elvifen");
        assertTrue(LoaderBridge.matches(">=1.21"));
        assertTrue(LoaderBridge.matches("<=1.21.1"));
        assertFalse(LoaderBridge.matches(">1.21.1"));
        assertTrue(LoaderBridge.matches("<1.21.10"));
        assertTrue(LoaderBridge.matches("=1.21.1"));
        assertTrue(LoaderBridge.matches("1.21.1"));
        // A bare version is an exact match, so 1.21 does not equal 1.21.1.
        assertFalse(LoaderBridge.matches("1.21"));
        // Comma-joined bounds must all hold, with or without a space after the comma; the next
        // line fails on <1.21.
        assertTrue(LoaderBridge.matches(">=1.20, <1.21.6"));
        assertFalse(LoaderBridge.matches(">=1.20,<1.21"));
        // An unknown operator throws instead of simply not matching.
        assertThrows(IllegalArgumentException.class, () -> LoaderBridge.matches("~1.21"));
    }

    @Test
    void modsConfigFolderAndSideComeFromTheLoader() {
        Host.start(game, "1.21.1", "elvifen");
        assertTrue(LoaderBridge.isClient());
        assertTrue(LoaderBridge.getInstance().isModLoaded("elvifen"));
        assertFalse(LoaderBridge.getInstance().isModLoaded("zalvavik"));
        // Compared as an absolute, normalized path, so the bridge must return it in that form.
        assertEquals(game.resolve("config").toAbsolutePath().normalize(), LoaderBridge.getInstance().getConfigDir());
        assertEquals(java.util.List.of(game), LoaderBridge.getInstance().getModContainer("elvifen").orElseThrow().getOrigin().getPaths());
    }
}
