/*
 * Checks that StagingManager holds option changes until applyAll writes them. Its state is static,
 * so every test starts from discardAll. The first test shows that staging a value equal to the
 * live one drops the entry. Applying then writes vanilla options and the language, saves
 * options.txt and reloads resources once. The second test checks applyAll's result: true when
 * nothing stays pending, false when a staged change could not be written and is kept.
 */
package elvifen.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import host.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.Options;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StagingManagerTest {
    @TempDir
    Path game;
    Minecraft mc;
    Options options;

    @BeforeEach
    void start() {
        Host.start(game, "1.21.1", "elvifen");
        mc = new Minecraft(game.toFile());
        options = mc.options;
        // The staged maps outlive each test, so they are emptied before each one.
        StagingManager.discardAll();
    }

    @Test
    void changesWaitForApplyAndAChangeSetBackToTheLiveValueIsDropped() throws Exception {
        List<String> seen = new ArrayList<>();
        OptionInstance<Boolean> flags = OptionInstance.createBoolean("flags", false,
                value -> seen.add(StagingManager.isApplying() + " " + StagingManager.isStagingContext()));
        StagingManager.setStagingContext(true);
        StagingManager.stageVanilla(options.framerateLimit(), 60);
        assertTrue(StagingManager.hasAnyChanges());
        StagingManager.stageVanilla(options.framerateLimit(), 120);
        StagingManager.stageLanguage("de_de", "en_us");
        // The second argument is the live value, so framerate 120 and language en_us both match
        // the live settings and remove their entries.
        StagingManager.stageLanguage("en_us", "en_us");
        assertFalse(StagingManager.hasAnyChanges());

        StagingManager.stageVanilla(options.framerateLimit(), 60);
        StagingManager.stageVanilla(options.enableVsync(), false);
        StagingManager.stageVanilla(flags, true);
        StagingManager.stageLanguage("de_de", "en_us");
        assertEquals(60, StagingManager.getVanillaStaged(options.framerateLimit()));
        // Staging leaves the live option untouched until apply.
        assertEquals(120, options.framerateLimit().get());
        assertEquals("en_us", mc.getLanguageManager().getSelected());

        assertTrue(StagingManager.applyAll(null));
        assertEquals(List.of(60, false, true), List.of(options.framerateLimit().get(), options.enableVsync().get(), flags.get()));
        // The listener fired once: apply marks itself as applying and turns the staging context
        // off while it writes, then restores the context afterwards.
        assertEquals(List.of("true false"), seen);
        assertEquals("de_de", mc.getLanguageManager().getSelected());
        assertTrue(Files.readString(game.resolve("options.txt")).contains("lang:de_de"));
        // Only the language change needs a resource reload, and it happens exactly once.
        assertEquals(1, mc.resourceReloads());
        assertFalse(StagingManager.hasAnyChanges() || StagingManager.isApplying());
        assertTrue(StagingManager.isStagingContext());

        StagingManager.stageVanilla(options.framerateLimit(), 30);
        StagingManager.stageLanguage("fr_fr", "de_de");
        // discardAll drops both staged entries without writing them, so the framerate stays at 60.
        StagingManager.discardAll();
        assertFalse(StagingManager.hasAnyChanges());
        assertEquals(60, options.framerateLimit().get());
        // The context flag is static, so it is turned back off rather than left for later tests.
        StagingManager.setStagingContext(false);
    }

    @Test
    void applyReportsWhatStaysPendingAndKeepsWhatFailed() {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("sodium", "quality");
        StagingManager.stageSodium(id, 2);
        // Staging the same id and value twice leaves one entry; a false result means that entry is
        // still pending after apply.
        StagingManager.stageSodium(id, 2);
        assertFalse(StagingManager.applyAll(null));
        assertTrue(StagingManager.hasSodiumStaged(id));
        // The unstaging done in the runnable is reflected in the result, so apply reports nothing
        // left.
        assertTrue(StagingManager.applyAll(() -> StagingManager.unstageSodium(id)));

        // Without OptiFine its staged option cannot be written: the vanilla change is made, the OptiFine one stays.
        OptionInstance<Boolean> optiFine = OptionInstance.createBoolean("of.fast", false);
        StagingManager.stageOptiFine(optiFine, false, false);
        // With both flags false nothing is staged; with true as the last argument it is.
        assertFalse(StagingManager.hasOptiFineStaged(optiFine));
        StagingManager.stageOptiFine(optiFine, false, true);
        StagingManager.stageVanilla(options.framerateLimit(), 30);
        // Apply still writes the vanilla change and clears its entry, but returns false because
        // the OptiFine change stays staged.
        assertFalse(StagingManager.applyAll(null));
        assertEquals(30, options.framerateLimit().get());
        assertNull(StagingManager.getVanillaStaged(options.framerateLimit()));
        assertEquals(true, StagingManager.getOptiFineStaged(optiFine));
        assertFalse(StagingManager.isApplying());
    }
}
