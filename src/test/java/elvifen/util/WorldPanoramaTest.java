package elvifen.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryNotEmptyException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.List;
import java.util.stream.Stream;

import com.mojang.blaze3d.platform.NativeImage;
import host.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The world panorama store under the loader's config folder: keys, the hashed folder of each key, the six faces
 * blended from NativeImage renders and written by PanoramaPng, the listing, and the thumbnail. The blank literals of
 * WorldPanorama* are taken as they are (see the README's "Hidden strings").
 */
class WorldPanoramaTest {
    private static final int FACE = 16;

    @TempDir
    Path game;
    Minecraft mc;
    Path base;

    @BeforeEach
    void start() {
        Host.start(game, "1.21.1", "elvifen");
        mc = new Minecraft(game.toFile());
        base = WorldPanorama.baseDir();
    }

    private static int color(int face) {
        return 0xFF000000 | (face * 40 + 20) | (200 - face * 30) << 8 | 0x50 << 16;
    }

    /** Hands six uniform renders to a blend batch as a shader-pack capture does and waits for the files. */
    private void captureFaces(String key) throws Exception {
        Path dir = WorldPanoramaStorage.prepareDirectory(base, key);
        PanoramaCubeBlend.Batch batch = PanoramaCubeBlend.begin(dir, FACE, 23, 1.4375);
        for (int face = 0; face < 6; face++) {
            try (NativeImage render = new NativeImage(23, 23, true)) {
                for (int y = 0; y < 23; y++) for (int x = 0; x < 23; x++) render.setPixelRGBA(x, y, color(face));
                batch.accept(render, WorldPanorama.facePath(dir, face));
            }
        }
        for (long end = System.currentTimeMillis() + 10_000; PanoramaCubeBlend.pending(dir); ) {
            assertTrue(System.currentTimeMillis() < end, "faces not written");
            Thread.sleep(10);
        }
    }

    private static int centre(Path png) throws IOException {
        try (InputStream in = Files.newInputStream(png); NativeImage image = NativeImage.read(in)) {
            assertEquals(List.of(FACE, FACE), List.of(image.getWidth(), image.getHeight()));
            return image.getPixelRGBA(FACE / 2, FACE / 2);
        }
    }

    static String sha256(String key) throws Exception {
        return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    void facesOfAWorldAServerAndARealmAreStoredListedAndThumbnailed() throws Exception {
        mc.startSingleplayer(new IntegratedServer(game.resolve("saves").resolve("My World")));
        String world = WorldPanorama.localKey(mc);
        String server = WorldPanorama.serverKey("play.example.net:25565");
        String realm = WorldPanorama.realmKey(42L);
        assertEquals(List.of("My World", "play.example.net:25565", "42"), List.of(world, server, realm));
        assertEquals(game.resolve("config").resolve("panoramas"), base);

        captureFaces(world);
        captureFaces(server);
        WorldPanoramaStorage.prepareDirectory(base, realm);
        Path dir = base.resolve(sha256(world));
        assertEquals(dir, WorldPanorama.worldDir(world));
        assertEquals(world, Files.readString(dir.resolve("key.txt")));
        for (int face = 0; face < 6; face++) {
            assertEquals(color(face), centre(dir.resolve("screenshots").resolve("panorama_" + face + ".png")));
            assertFalse(Files.exists(dir.resolve("screenshots").resolve("panorama_" + face + ".png.pending.png")));
        }
        assertTrue(WorldPanorama.hasPanorama(world) && WorldPanorama.hasPanorama(server));
        assertFalse(WorldPanorama.hasPanorama(realm));
        // With the blank version level the hashed folders sit right under the base, so the listing names each
        // captured key both by its key.txt and by its folder.
        assertEquals(Stream.of(world, server, sha256(world), sha256(server)).sorted().toList(),
                WorldPanoramaStorage.keys(base).stream().sorted().toList());

        assertNull(WorldPanoramaThumb.get(world));
        assertNull(WorldPanoramaThumb.get(realm));
        ResourceLocation thumb = null;
        for (long end = System.currentTimeMillis() + 10_000; thumb == null && System.currentTimeMillis() < end; Thread.sleep(10)) {
            mc.runAllTasks();
            thumb = WorldPanoramaThumb.get(world);
        }
        assertNotNull(thumb);
        assertNull(WorldPanoramaThumb.get(realm));
        NativeImage pixels = assertInstanceOf(DynamicTexture.class, mc.getTextureManager().getTexture(thumb)).getPixels();
        assertEquals(List.of(256, 256, color(0)), List.of(pixels.getWidth(), pixels.getHeight(), pixels.getPixelRGBA(128, 128)));
        WorldPanoramaThumb.clear();
        assertNull(mc.getTextureManager().getTexture(thumb));
    }

    @Test
    void aKeyOwnsOneFolderAnArrivalVerdictRulesAndTheBlankNamesStopCaptureAndFog() throws Exception {
        captureFaces("world");
        Path dir = WorldPanorama.worldDir("world");
        assertEquals(dir, WorldPanorama.captureDir(WorldPanorama.serverKey("world")));
        Path other = Files.createDirectories(WorldPanoramaStorage.writeDirectory(base, "other"));
        Files.writeString(other.resolve("key.txt"), "world");
        assertThrows(IOException.class, () -> WorldPanoramaStorage.prepareDirectory(base, "other"));
        Path linked = WorldPanoramaStorage.prepareDirectory(base, "linked");
        Files.createSymbolicLink(WorldPanorama.facePath(linked, 0), game.resolve("elsewhere.png"));
        assertThrows(IOException.class, () -> WorldPanoramaStorage.prepareDirectory(base, "linked"));
        assertFalse(WorldPanoramaStorage.ownsDirectory(base, game.resolve("saves")));

        // Arrival: more than 24 blocks from the recorded origin marks the panorama moved; a verdict outranks the
        // older "moved" marker, which counts only without one.
        mc.startSingleplayer(new IntegratedServer(game.resolve("saves").resolve("world")));
        Files.writeString(dir.resolve("origin.txt"), "minecraft:overworld 20 0 16");
        WorldPanorama.evaluateArrival(mc, "world");
        assertFalse(WorldPanorama.hasPanorama("world"));
        Files.writeString(dir.resolve("origin.txt"), "minecraft:overworld 12 0 16");
        WorldPanorama.evaluateArrival(mc, "world");
        Files.writeString(dir.resolve("moved"), "");
        assertTrue(WorldPanorama.hasPanorama("world"));
        Files.delete(dir.resolve("arrival-state"));
        assertFalse(WorldPanorama.hasPanorama("world"));
        Files.delete(dir.resolve("moved"));

        // The blank names: the file deleted before a capture is the folder itself, so both captures stop there.
        Files.writeString(WorldPanorama.depthPath(dir, 0), "old");
        WorldPanorama.capture(mc, "world");
        assertTrue(Files.exists(WorldPanorama.depthPath(dir, 0)));
        assertFalse(Files.exists(dir.resolve("pitch.txt")));
        IllegalStateException begin = assertThrows(IllegalStateException.class, () -> WorldPanorama.beginFrameCapture(mc, "world"));
        assertInstanceOf(DirectoryNotEmptyException.class, begin.getCause());
        // The fog file is the folder too: it can't be written, fog() reads nothing and hasDepth needs only the folder.
        LoadingFog.recordFog(0.5F, 0.6F, 0.7F, 96F);
        assertInstanceOf(IOException.class, assertThrows(IllegalStateException.class, () -> WorldPanorama.endFrameCapture("world")).getCause());
        assertNull(WorldPanorama.fog("world"));
        for (int face = 1; face < 6; face++) Files.writeString(WorldPanorama.depthPath(dir, face), "depth");
        assertTrue(WorldPanorama.hasDepth("world"));
        assertEquals(dir.resolve("screenshots").resolve("3.png"), WorldPanorama.skyPath("world", 3));

        // Every key reads as a server key and every character is padded by "_", so a folder an older release
        // named by its key is listed but never read.
        Files.write(WorldPanorama.facePath(dir, 3), new byte[0]);
        assertFalse(WorldPanorama.hasPanorama("world"));
        Path legacy = base.resolve("old");
        for (int face = 0; face < 6; face++) Files.writeString(Files.createDirectories(legacy.resolve("screenshots")).resolve("panorama_" + face + ".png"), "png");
        assertEquals(List.of("old"), WorldPanoramaStorage.keys(base));
        assertFalse(WorldPanorama.hasPanorama("old"));
        Files.move(legacy, base.resolve("_s_e_r_v_e_r___o_l_d_"));
        assertTrue(WorldPanorama.hasPanorama("old"));
    }
}
