/*
 * Turns the depth buffer of one rendered face into a PNG of distances. A caller first records a
 * request, the render path calls `grabPending` once the main target holds the face, and that reads
 * the GPU depth texture into a heap array on the render thread. Encoding and saving then run on
 * the IO pool: the centre square is optionally cropped and resampled, each depth value is turned
 * back into a view distance, and the file is written through a temporary name. The pending fields
 * are the only state shared between the request and the grab, and `clearRequest` resets them after
 * every grab.
 */
package elvifen.util;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.NativeImage;

import java.nio.FloatBuffer;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;

import org.lwjgl.opengl.GL11;
import org.lwjgl.system.MemoryUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Captures scene depth for a world-panorama face as a 16-bit distance in
 * 1/16 block steps: red holds the high byte, green the low byte, alpha is 255.
 * Pixels with no geometry hold the maximum value.
 */
public final class WorldPanoramaDepth {
    private static final Logger LOGGER =
            LoggerFactory.getLogger("ElviFen panorama");
    /**
     * With 16 steps per block and a 16-bit value below the sky marker, the largest storable
     * distance is 65534/16 ≈ 4096 blocks.
     */
    public static final float STEPS_PER_BLOCK = 16.0f;
    private static final int SKY = 0xFFFF;
    /**
     * Near-plane distance used to undo the projection.
     */
    private static final float NEAR = 0.05f;

    private static int pendingFace = -1;
    private static Path pendingOutput;
    private static int pendingSize;
    /**
     * Captured at request time so a later change in the capture settings cannot alter a grab
     * already requested.
     */
    private static float pendingCropFraction = 1.0f;

    private WorldPanoramaDepth() {
    }

    /** Request depth capture for the face currently being rendered. */
    public static void request(int face, Path output) {
        request(face, output, 0);
    }

    /** Above, optionally center-cropping/resizing the face to `size` square pixels. */
    public static void request(int face, Path output, int size) {
        pendingFace = face;
        pendingOutput = output;
        pendingSize = size;
        pendingCropFraction = WorldPanoramaCapture.cropFraction();
    }

    public static void clearRequest() {
        pendingFace = -1;
        pendingOutput = null;
        pendingSize = 0;
        pendingCropFraction = 1.0f;
    }

    public static boolean requested() {
        return pendingFace >= 0;
    }

    /** Grabs the requested depth from the main target, skipping shadow passes. */
    public static void grabPending() {
        // Only the main pass counts; shadow passes leave the request in place for a later call.
        if (pendingFace < 0 || PanoramaShaderDepth.shadowPass()) return;
        Minecraft minecraft = Minecraft.getInstance();
        grab(minecraft, minecraft.getMainRenderTarget(), pendingOutput, pendingFace);
        clearRequest();
    }

    private static void grab(Minecraft minecraft, RenderTarget target,
            Path output, int face) {
        final int captureSize = pendingSize;
        final float cropFraction = pendingCropFraction;
        int width = target.width;
        int height = target.height;
        float far = PanoramaShaderDepth.far(minecraft.gameRenderer.getDepthFar());
        // Always false here, so `write` uses the -1..1 depth-range formula.
        boolean zeroToOne = false;
        int depth = PanoramaShaderDepth.texture(target.getDepthTextureId());
        // A negative id means no usable depth texture; the request is still cleared by
        // `grabPending`.
        if (depth < 0) return;

        int previousTexture = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
        int levelWidth;
        int levelHeight;
        try {
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, depth);
            // The texture's own size is read because it can differ from the target's width and
            // height.
            levelWidth = GL11.glGetTexLevelParameteri(GL11.GL_TEXTURE_2D, 0, GL11.GL_TEXTURE_WIDTH);
            levelHeight = GL11.glGetTexLevelParameteri(GL11.GL_TEXTURE_2D, 0, GL11.GL_TEXTURE_HEIGHT);
        } finally {
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, previousTexture);
        }
        if (levelWidth <= 0 || levelHeight <= 0) return;

        // multiplyExact throws rather than allocating a wrapped, too-small buffer for absurd
        // sizes.
        int pixels = Math.multiplyExact(levelWidth, levelHeight);
        FloatBuffer depthBuffer = MemoryUtil.memAllocFloat(pixels);
        int[] packParameters = {
                GL11.GL_PACK_ROW_LENGTH,
                GL11.GL_PACK_SKIP_ROWS,
                GL11.GL_PACK_SKIP_PIXELS,
                GL11.GL_PACK_ALIGNMENT
        };
        int[] oldPackParameters = new int[packParameters.length];
        // A heap copy is kept because the direct buffer is freed below, before the asynchronous
        // write runs.
        float[] depthSnapshot = new float[pixels];
        try {
            for (int i = 0; i < packParameters.length; i++) {
                oldPackParameters[i] = GL11.glGetInteger(packParameters[i]);
                // Row length and skips go to 0 and alignment to 4, so the read is tightly packed
                // whatever the renderer left set; the old values are put back in `finally`.
                GL11.glPixelStorei(packParameters[i], i == 3 ? 4 : 0);
            }
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, depth);
            GL11.glGetTexImage(GL11.GL_TEXTURE_2D, 0, GL11.GL_DEPTH_COMPONENT,
                    GL11.GL_FLOAT, depthBuffer);
            depthBuffer.get(depthSnapshot);
        } finally {
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, previousTexture);
            for (int i = 0; i < packParameters.length; i++) {
                GL11.glPixelStorei(packParameters[i], oldPackParameters[i]);
            }
            MemoryUtil.memFree(depthBuffer);
        }

        // Explicit size wins; a texture matching the target exports at native size (still subject
        // to crop); a mismatched texture is squared to the target's smaller side.
        int exportSize = captureSize > 0 ? captureSize
                : levelWidth == width && levelHeight == height ? 0
                : Math.min(width, height);
        Util.ioPool().execute(() -> writeFrame(depthSnapshot, levelWidth, levelHeight,
                face, far, zeroToOne, output, exportSize, cropFraction));
    }

    /** Crop the centre square, then resample it to `size` square pixels. */
    private static void writeFrame(float[] depth, int width, int height, int face,
            float far, boolean zeroToOne, Path output,
            int size, float cropFraction) {
        // With no size given but a crop, the output keeps the cropped square's own pixel count.
        if (size <= 0 && cropFraction < 1.0f) {
            size = Math.max(1, Math.round(Math.min(width, height) * cropFraction));
        }
        if (size <= 0) {
            write(depth, width, height, face, far, zeroToOne, output);
            return;
        }
        // Example: a 1080-high texture with fraction 750/1080 gives crop 750, centred at y0 =
        // (1080-750)/2 = 165 when height is 1080.
        int crop = Math.max(1, Math.round(Math.min(width, height) * cropFraction));
        int x0 = (width - crop) / 2;
        int y0 = (height - crop) / 2;
        float[] cropped = new float[size * size];
        for (int y = 0; y < size; y++) {
            // Nearest sampling at pixel centres, clamped to the crop: with crop 750 and size 512,
            // y=0 reads row 0 and y=511 reads 511.5*750/512 ≈ 749.
            int sy = y0 + Math.min(crop - 1, (int) ((y + 0.5f) * crop / size));
            for (int x = 0; x < size; x++) {
                int sx = x0 + Math.min(crop - 1, (int) ((x + 0.5f) * crop / size));
                cropped[x + y * size] = depth[sx + sy * width];
            }
        }
        write(cropped, size, size, face, far, zeroToOne, output);
    }

    private static void write(float[] depth, int width, int height, int face,
            float far, boolean zeroToOne, Path output) {
        try (NativeImage image = new NativeImage(width, height, false)) {
            for (int y = 0; y < height; y++) {
                // u and v run from -1 to 1 across the face; with a 90-degree face they equal the
                // view-ray tangents.
                float v = (y + 0.5f) / height * 2.0f - 1.0f;
                for (int x = 0; x < width; x++) {
                    float u = (x + 0.5f) / width * 2.0f - 1.0f;
                    float d = depth[x + y * width];
                    int steps = SKY;
                    // A depth of 1.0 means nothing was drawn, so the pixel keeps the SKY value.
                    if (d < 1.0f) {
                        // Inverts the perspective projection to get the view-space forward
                        // distance from the depth sample.
                        float forward = zeroToOne
                                ? NEAR * far
                                        / (far - d * (far - NEAR))
                                : 2.0f * NEAR * far
                                        / (NEAR + far
                                                - (2.0f * d - 1.0f)
                                                        * (far - NEAR));
                        // Larger of the horizontal distance and the vertical offset.
                        float radial = face < 4
                                ? forward * (float) Math.sqrt(1.0f + u * u)
                                : forward * (float) Math.sqrt(u * u + v * v);
                        // Side faces measure height as forward times the vertical tangent; for up
                        // and down faces the forward distance is itself vertical.
                        float vertical = face < 4 ? forward * Math.abs(v) : forward;
                        // Capped at 0xFFFE so geometry never reads as sky. Example: 10 blocks
                        // gives 160 steps, 0x00A0.
                        steps = Math.min(SKY - 1,
                                Math.round(Math.max(radial, vertical)
                                        * STEPS_PER_BLOCK));
                    }
                    // The high byte goes in the lowest 8 bits and the low byte in bits 8–15,
                    // matching the red-high, green-low layout; rows are flipped because the depth
                    // data starts at the bottom row.
                    image.setPixelRGBA(x, height - y - 1, 0xFF000000 | (steps & 0xFF) << 8
                            | (steps >>> 8));
                }
            }
            Files.createDirectories(output.getParent());
            // Writing to a sibling and moving it means a reader never sees a half-written PNG at
            // the final path.
            Path temporary = output.resolveSibling(output.getFileName() + ".pending.png");
            image.writeToFile(temporary.toFile());
            try {
                Files.move(temporary, output, StandardCopyOption.REPLACE_EXISTING,
                        StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException exception) {
                // Filesystems without atomic rename still get the replace, just not atomically.
                Files.move(temporary, output, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (Exception exception) {
            // All failures, including directory creation, are logged and the face is left without
            // a depth file.
            LOGGER.warn("Could not save panorama depth {}", output, exception);
        }
    }
}
