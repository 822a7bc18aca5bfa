/*
 * Checks two things about the mod's start-up. Initialising must log its loaded line on standard
 * error and must leave alone any clip in the assets folder whose content differs from the recorded
 * digest. A clip counts as the original only when the SHA-256 of the whole file, written as
 * lowercase hex, equals the clip's digest exactly. The first test drives the real entry point; the
 * second calls the hash helpers directly.
 */
package elvifen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HexFormat;

import host.Host;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ElviFenTest {
    @TempDir
    Path game;

    @Test
    void theStartLogsItsLineAndSwapsNoClipThatIsNotTheUntouchedOriginal() throws Exception {
        Host.start(game, "1.21.1", "elvifen", "reimagined-intro");
        Path assets = Files.createDirectories(game.resolve("config/fancymenu/assets"));
        Path cleaned = Files.createDirectories(game.resolve("config/elvifen/reimagined"));
        // Every known clip gets an edited copy in assets and a cleaned file beside it, and the
        // asserts below expect the edited copies to survive initialisation.
        for (ReimaginedVideos.Clip clip : ReimaginedVideos.CLIPS) {
            Files.writeString(assets.resolve(clip.file()), "edited " + clip.file());
            Files.writeString(cleaned.resolve(clip.file()), "cleaned");
        }
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // The print stream flushes on each write, so the line is in the buffer when read; the
        // finally block restores standard error even if initialisation throws.
        System.setErr(new PrintStream(log, true));
        try {
            new ElviFen().onInitialize();
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString().contains("ElviFen loaded."), log.toString());
        assertEquals("edited main.mp4", Files.readString(assets.resolve("main.mp4")));
        assertEquals("edited intro.mp4", Files.readString(assets.resolve("intro.mp4")));
    }

    @Test
    void aClipIsTheOriginalOnlyWhenTheWholeFileHashesToItsLowercaseDigest() throws Exception {
        // Two hundred thousand patterned bytes, so a hash of only part of the file would not match
        // the digest computed from the whole array.
        byte[] content = new byte[200_000];
        for (int i = 0; i < content.length; i++) content[i] = (byte) (i * 31);
        Path file = Files.write(game.resolve("intro.mp4"), content);
        // The expected digest is computed independently; HexFormat.of() writes lowercase hex.
        String digest = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(content));
        assertEquals(digest, ReimaginedVideos.sha256(file));
        assertTrue(ReimaginedVideos.isOriginal(file, new ReimaginedVideos.Clip("intro.mp4", digest, 0)));
        // The same digest in upper case is refused, so the comparison is case-sensitive.
        assertFalse(ReimaginedVideos.isOriginal(file, new ReimaginedVideos.Clip("intro.mp4", digest.toUpperCase(), 0)));
        // A missing file hashes to "", yet is never the original.
        assertEquals("", ReimaginedVideos.sha256(game.resolve("gone.mp4")));
        assertFalse(ReimaginedVideos.isOriginal(game.resolve("gone.mp4"), new ReimaginedVideos.Clip("gone.mp4", "", 0)));
    }
}
