package elvifen.util;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.IntFunction;

import elvifen.compat.Tex;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

import org.slf4j.LoggerFactory;

/**
 * Registers captured ElviFen cube faces over vanilla's menu-background textures while a world is
 * open, and releases them when the player leaves.
 *
 * <p>Faces are PNG-decoded on a worker thread and only registered on the game thread.
 */
public final class WorldPanoramaSwap {
    private static final String VANILLA_BASE = "textures/gui/title/background/panorama";

    private static boolean worldActive;

    /** Panorama key currently registered, published once its registration completes. */
    private static volatile String loadedKey;

    /** Generation of the [apply] in flight; a superseded load must not apply. */
    private static volatile long requestSeq;
    /// A requested swap has not been applied yet.
    private static volatile boolean pendingSwap;

    private WorldPanoramaSwap() {}

    public static boolean isWorldActive() {
        return worldActive;
    }

    /** True while a requested swap is still loading. */
    public static boolean isPendingSwap() {
        return pendingSwap;
    }

    /** True once [panoramaKey] is fully on screen, i.e. nothing newer or empty is mid-load. */
    public static boolean isWorldLoaded(String panoramaKey) {
        return panoramaKey != null && panoramaKey.equals(loadedKey) && !pendingSwap;
    }

    /** Repoints the menu background at [levelId], or releases it if there is no panorama. */
    public static void apply(Minecraft mc, String levelId) {
        boolean want = levelId != null && WorldPanorama.hasPanorama(levelId);
        Path dir = want ? WorldPanorama.worldDir(levelId) : null;
        if (!want && !worldActive) return;
        worldActive = want;

        // Clear the published key before the decode begins, so nothing trusts a registration
        // that is about to be replaced.
        loadedKey = null;
        final long seq = ++requestSeq;
        pendingSwap = true;
        Thread loader = new Thread(() -> {
            try {
                if (want) {
                    NativeImage[] skyFaces = readFaces(
                        face -> WorldPanorama.facePath(dir, face)
                    );
                    try {
                        mc.execute(() -> {
                            try {
                                if (seq != requestSeq) return; // a newer apply() supersedes this
                                for (int face = 0; face < 6; face++) {
                                    ResourceLocation id = Tex.id(
                                        "minecraft:" + VANILLA_BASE + "_" + face + ".png"
                                    );
                                    DynamicTexture texture = Tex.dynamic(
                                        "world_panorama_" + face, skyFaces[face]
                                    );
                                    skyFaces[face] = null; // the texture owns the image now
                                    try {
                                        mc.getTextureManager().register(id, texture);
                                    } catch (RuntimeException | Error registrationFailed) {
                                        texture.close();
                                        throw registrationFailed;
                                    }
                                }
                                loadedKey = levelId;
                                pendingSwap = false;
                            } finally {
                                closeFaces(skyFaces);
                            }
                        });
                    } catch (RuntimeException | Error scheduleFailed) {
                        closeFaces(skyFaces);
                        throw scheduleFailed;
                    }
                } else {
                    mc.execute(() -> {
                        if (seq != requestSeq) return;
                        for (int face = 0; face < 6; face++) {
                            ResourceLocation id = Tex.id(
                                "minecraft:" + VANILLA_BASE + "_" + face + ".png"
                            );
                            // Drop the world face and let the texture manager load the vanilla one again.
                            mc.getTextureManager().release(id);
                            mc.getTextureManager().getTexture(id);
                        }
                        if (seq == requestSeq) {
                            loadedKey = null;
                            pendingSwap = false;
                        }
                    });
                }
            } catch (Exception e) {
                LoggerFactory.getLogger("")
                    .warn("panorama swap failed", e);
                if (seq == requestSeq) pendingSwap = false;
            }
        }, "elvifen-panorama-swap");
        loader.setDaemon(true);
        loader.start();
    }

    /** Reads all six cube faces, or closes every partial decode if any read fails. */
    private static NativeImage[] readFaces(IntFunction<Path> path) throws IOException {
        NativeImage[] images = new NativeImage[6];
        boolean transferred = false;
        try {
            for (int face = 0; face < images.length; face++) {
                try (InputStream stream = Files.newInputStream(path.apply(face))) {
                    images[face] = NativeImage.read(stream);
                }
            }
            transferred = true;
            return images;
        } finally {
            if (!transferred) closeFaces(images);
        }
    }

    private static void closeFaces(NativeImage[] images) {
        for (int face = 0; face < images.length; ++face) {
            if (images[face] != null) {
                images[face].close();
                images[face] = null;
            }
        }
    }

    public static ResourceLocation depthFaceId(int face) {
        return Tex.id("elvifen:textures/gui/panorama_depth_" + face);
    }

    public static ResourceLocation skyFaceId(int face) {
        return Tex.id("elvifen:textures/gui/panorama_sky_" + face);
    }

    public static void loadDepth(Minecraft mc, String levelId, Runnable done) {
        loadFogFaces(mc, levelId, false, done);
    }

    public static void loadSky(Minecraft mc, String levelId, Runnable done) {
        loadFogFaces(mc, levelId, true, done);
    }

    private static void loadFogFaces(
        Minecraft mc, String levelId, boolean loadSky, Runnable done
    ) {
        long generation = PanoramaFog.generation();
        Path dir = WorldPanorama.worldDir(levelId);
        Thread loader = new Thread(() -> {
            try {
                NativeImage[] faces = readFaces(
                    face -> loadSky ? WorldPanorama.skyPath(dir, face)
                                    : WorldPanorama.depthPath(dir, face)
                );
                try {
                    mc.execute(() -> {
                        try {
                            if (!PanoramaFog.preparedFor(levelId, generation)) return;
                            for (int face = 0; face < 6; face++) {
                                DynamicTexture texture = Tex.dynamic("panorama_fog_face", faces[face]);
                                faces[face] = null;
                                try {
                                    mc.getTextureManager().register(
                                        loadSky ? skyFaceId(face) : depthFaceId(face), texture
                                    );
                                } catch (RuntimeException | Error registrationFailed) {
                                    texture.close();
                                    throw registrationFailed;
                                }
                            }
                            done.run();
                        } finally {
                            closeFaces(faces);
                        }
                    });
                } catch (RuntimeException | Error scheduleFailed) {
                    closeFaces(faces);
                    throw scheduleFailed;
                }
            } catch (Exception e) {
                LoggerFactory.getLogger("ElviFen panorama")
                    .warn("Could not load panorama fog faces", e);
            }
        }, "");
        loader.setDaemon(true);
        loader.start();
    }
}
