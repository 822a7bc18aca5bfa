/*
 * Replaces known original video clips in the config asset folder with cleaned copies kept under
 * the elvifen config folder, but only while the reimagined-intro mod is loaded. Each Clip gives a
 * file name used in both folders and the SHA-256 digest of the untouched original. swapIn copies a
 * clip only when its cleaned copy exists and the current asset still hashes to that digest.
 */
package elvifen;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.List;

import elvifen.platform.LoaderBridge;

public final class ReimaginedVideos {

    /**
     * originalSha256 is compared as lowercase hex, which is the form sha256 produces.
     */
    public record Clip(String file, String originalSha256, double marksFrom) {}

    public static final List<Clip> CLIPS = List.of(
            new Clip("main.mp4", "1521f2377f7365b9abeb73517f5f97348762e3f9c9101842f6cb6809d0c5a284", 0.0),
            new Clip("intro.mp4", "e97162b911bfa3834ca18ccd67708686979510ea6539c4c767588ed00b188621", 5.75));

    /** 4K-reference {@code {x, y, w, h}} regions. */
    public static final int[][] BOXES_4K = {
            {100, 1840, 250, 220},
            {1320, 1840, 1210, 220},
            {3310, 1840, 380, 230},
    };

    private ReimaginedVideos() {}

    public static Path asset(Clip clip) {
        return LoaderBridge.getInstance().getConfigDir().resolve("fancymenu/assets").resolve(clip.file());
    }

    public static Path cleaned(Clip clip) {
        return LoaderBridge.getInstance().getConfigDir().resolve("elvifen/reimagined").resolve(clip.file());
    }

    /**
     * A missing or non-regular file fails this check before any hashing is done.
     */
    public static boolean isOriginal(Path file, Clip clip) {
        return Files.isRegularFile(file) && clip.originalSha256().equals(sha256(file));
    }

    /** Replaces untouched original clips with their cleaned copies, if present. */
    public static void swapIn() {
        if (!LoaderBridge.getInstance().isModLoaded("reimagined-intro")) return;
        for (Clip clip : CLIPS) {
            Path cleaned = cleaned(clip);
            Path asset = asset(clip);
            // An asset whose hash no longer matches, such as one already replaced by a different
            // file, is left alone.
            if (!Files.isRegularFile(cleaned) || !isOriginal(asset, clip)) continue;
            try {
                Files.copy(cleaned, asset, StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                // A failed copy is logged, and the loop moves on to the next clip.
                ElviFen.LOGGER.warn("Reimagined Intro: could not swap in cleaned {}", clip.file(), e);
            }
        }
    }

    public static String sha256(Path file) {
        try (InputStream in = Files.newInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[65536];
            int n;
            while ((n = in.read(buffer)) > 0) digest.update(buffer, 0, n);
            return HexFormat.of().formatHex(digest.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            // Read or algorithm failures are reported as an empty result rather than as an
            // exception.
            return "";
        }
    }
}
