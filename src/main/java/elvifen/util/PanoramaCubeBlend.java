/*
 * Turns the over-sized face renders of a shader-pack capture into seamless cube faces. Shader
 * packs darken, blur and bloom each render towards its edges, so faces cut straight out of their
 * renders do not meet. With a pack on, every face is rendered wider than its 90-degree core: its
 * render spans ratio times the core on each axis (1.4375 with the padding given here, the same as
 * the frame capture's). A batch keeps the renders of each set of six faces (panorama_0..5,
 * sky_0..5) and, once a set is whole, builds each output pixel from every render that sees its
 * direction, weighted 1 inside that render's own core and falling smoothly to 0 at its rendered
 * edge. The colour then depends on the direction alone, so neighbouring faces agree along their
 * seams. Faces are numbered as the captures turn the player: 0 ahead, 1 turned right, 2 behind,
 * 3 turned left, 4 up, 5 down. The blended faces are written on the panorama writer thread, and a
 * directory is pending while faces handed in are not yet written.
 */
package elvifen.util;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Blends the overlapping edges of shader-pack face renders. */
public final class PanoramaCubeBlend {
    private static final Logger LOGGER = LoggerFactory.getLogger("ElviFen panorama");
    /** Rendered side over core side. */
    private static final double OVERLAP = 1.4375;
    /** A face file: its set's prefix, then the face number. */
    private static final Pattern FACE_FILE = Pattern.compile("(.*?)([0-5])\\.png");
    /** Per face: the direction it looks, its right and its up, in the player's turned frame. */
    private static final double[][] FORWARD = {{0, 0, 1}, {1, 0, 0}, {0, 0, -1}, {-1, 0, 0}, {0, 1, 0}, {0, -1, 0}};
    private static final double[][] RIGHT = {{1, 0, 0}, {0, 0, -1}, {-1, 0, 0}, {0, 0, 1}, {1, 0, 0}, {1, 0, 0}};
    private static final double[][] UP = {{0, 1, 0}, {0, 1, 0}, {0, 1, 0}, {0, 1, 0}, {0, 0, -1}, {0, 0, 1}};
    /** The newest batch of each capture directory. */
    private static final Map<Path, Batch> BATCHES = new ConcurrentHashMap<>();

    private PanoramaCubeBlend() {
    }

    /** Whether faces handed in for this directory are still to be written. */
    public static boolean pending(Path captureDir) {
        Batch batch = BATCHES.get(key(captureDir));
        return batch != null && batch.pending();
    }

    /** Whether Iris or OptiFine has a shader pack in use. */
    public static boolean shadersActive() {
        for (String pack : new String[]{"net.irisshaders.iris", "net.coderbot.iris"}) {
            try {
                Class<?> iris = Class.forName(pack + ".api.v0.IrisApi");
                Object api = iris.getMethod("getInstance").invoke(null);
                return Boolean.TRUE.equals(iris.getMethod("isShaderPackInUse").invoke(api));
            } catch (ReflectiveOperationException | RuntimeException ignored) {
            }
        }
        try {
            return Class.forName("net.optifine.shaders.Shaders").getField("isShaderPackInitialized").getBoolean(null);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return false;
        }
    }

    /** Pixels rendered beyond the core on each side of a face: 224 for 1024. */
    public static int padding(int faceSize) {
        return (int) Math.round(faceSize * (OVERLAP - 1.0) / 2.0);
    }

    /**
     * Starts the batch of a capture into captureDir, replacing any earlier one there.
     *
     * @param faceSize side of the written faces
     * @param renderedSide side of the square each face is rendered at
     * @param renderedToCoreRatio how much wider that square is than the face's 90-degree core
     */
    public static Batch begin(Path captureDir, int faceSize, int renderedSide, double renderedToCoreRatio) {
        Batch batch = new Batch(key(captureDir), faceSize, renderedSide, renderedToCoreRatio);
        Batch earlier = BATCHES.put(batch.directory, batch);
        if (earlier != null) earlier.cancel();
        return batch;
    }

    private static Path key(Path directory) {
        return directory.toAbsolutePath().normalize();
    }

    /** The renders of one capture, kept until their sets are whole. */
    public static final class Batch {
        private final Path directory;
        private final int faceSize;
        private final int renderedSide;
        private final double ratio;
        /** Incomplete sets by file prefix. */
        private final Map<String, FaceSet> sets = new HashMap<>();
        private int received;
        private int written;
        private boolean cancelled;

        private Batch(Path directory, int faceSize, int renderedSide, double ratio) {
            this.directory = directory;
            this.faceSize = faceSize;
            this.renderedSide = renderedSide;
            this.ratio = ratio;
        }

        /** Copies the face's render now; the set is blended and written once all six are in. */
        public void accept(NativeImage face, Path file) {
            Matcher name = FACE_FILE.matcher(file.getFileName().toString());
            if (!name.matches()) throw new IllegalArgumentException("Not a panorama face: " + file);
            int index = Integer.parseInt(name.group(2));
            // The centre square of the render, at most the rendered side.
            int side = Math.min(renderedSide, Math.min(face.getWidth(), face.getHeight()));
            int left = (face.getWidth() - side) / 2;
            int top = (face.getHeight() - side) / 2;
            int[] argb = new int[side * side];
            for (int y = 0; y < side; y++) {
                for (int x = 0; x < side; x++) {
                    // The image holds red in the low byte; the writer takes ARGB.
                    int color = face.getPixelRGBA(left + x, top + y);
                    argb[y * side + x] = color & 0xFF00FF00 | (color & 0xFF) << 16 | color >>> 16 & 0xFF;
                }
            }
            FaceSet whole;
            synchronized (this) {
                if (cancelled) return;
                FaceSet set = sets.computeIfAbsent(name.group(1), prefix -> new FaceSet());
                if (set.pixels[index] == null) {
                    set.count++;
                    received++;
                }
                set.pixels[index] = argb;
                set.sides[index] = side;
                set.files[index] = file;
                if (set.count < 6) return;
                sets.remove(name.group(1));
                whole = set;
            }
            WorldPanoramaScreenshot.enqueue(() -> write(whole));
        }

        /** Drops every face not yet written; nothing more is written. */
        public void cancel() {
            synchronized (this) {
                cancelled = true;
                sets.clear();
            }
            BATCHES.remove(directory, this);
        }

        private synchronized boolean pending() {
            return !cancelled && written < received;
        }

        private void write(FaceSet set) {
            try {
                for (int face = 0; face < 6; face++) {
                    int[] pixels = blend(set, face);
                    synchronized (this) {
                        if (cancelled) return;
                    }
                    WorldPanoramaScreenshot.writeAtomically(pixels, faceSize, set.files[face]);
                    synchronized (this) {
                        written++;
                    }
                }
            } catch (IOException | RuntimeException e) {
                LOGGER.warn("Could not write blended panorama faces in {}", directory, e);
                cancel();
            }
        }

        private int[] blend(FaceSet set, int face) {
            int[] out = new int[faceSize * faceSize];
            double[] sum = new double[4];
            for (int y = 0; y < faceSize; y++) {
                // a runs right and b down across the core, from -1 to 1.
                double b = (y + 0.5) / faceSize * 2.0 - 1.0;
                for (int x = 0; x < faceSize; x++) {
                    double a = (x + 0.5) / faceSize * 2.0 - 1.0;
                    double dx = FORWARD[face][0] + a * RIGHT[face][0] - b * UP[face][0];
                    double dy = FORWARD[face][1] + a * RIGHT[face][1] - b * UP[face][1];
                    double dz = FORWARD[face][2] + a * RIGHT[face][2] - b * UP[face][2];
                    sum[0] = sum[1] = sum[2] = sum[3] = 0.0;
                    double total = 0.0;
                    for (int source = 0; source < 6; source++) {
                        double ahead = dx * FORWARD[source][0] + dy * FORWARD[source][1] + dz * FORWARD[source][2];
                        if (ahead <= 0.0) continue;
                        double sa = (dx * RIGHT[source][0] + dy * RIGHT[source][1] + dz * RIGHT[source][2]) / ahead;
                        double sb = -(dx * UP[source][0] + dy * UP[source][1] + dz * UP[source][2]) / ahead;
                        double weight = weight(Math.max(Math.abs(sa), Math.abs(sb)));
                        if (weight <= 0.0) continue;
                        sample(set.pixels[source], set.sides[source], sa, sb, weight, sum);
                        total += weight;
                    }
                    out[y * faceSize + x] = total > 0.0 ? pack(sum, total) : 0xFF000000;
                }
            }
            return out;
        }

        /** 1 inside the core, easing to 0 at the rendered edge: 1.21875 of 1.4375 gives 0.5. */
        private double weight(double reach) {
            if (reach >= ratio) return 0.0;
            if (reach <= 1.0) return 1.0;
            double t = (ratio - reach) / (ratio - 1.0);
            return t * t * (3.0 - 2.0 * t);
        }

        /** Adds the bilinear sample at (a, b) of a render, times weight, to sum (a, r, g, b). */
        private void sample(int[] pixels, int side, double a, double b, double weight, double[] sum) {
            double px = Math.clamp((a / ratio + 1.0) * 0.5 * side - 0.5, 0.0, side - 1.0);
            double py = Math.clamp((b / ratio + 1.0) * 0.5 * side - 0.5, 0.0, side - 1.0);
            int x0 = (int) px;
            int y0 = (int) py;
            int x1 = Math.min(x0 + 1, side - 1);
            int y1 = Math.min(y0 + 1, side - 1);
            double fx = px - x0;
            double fy = py - y0;
            add(pixels[y0 * side + x0], weight * (1.0 - fx) * (1.0 - fy), sum);
            add(pixels[y0 * side + x1], weight * fx * (1.0 - fy), sum);
            add(pixels[y1 * side + x0], weight * (1.0 - fx) * fy, sum);
            add(pixels[y1 * side + x1], weight * fx * fy, sum);
        }

        private static void add(int argb, double weight, double[] sum) {
            for (int channel = 0; channel < 4; channel++) {
                sum[channel] += (argb >>> (24 - channel * 8) & 0xFF) * weight;
            }
        }

        private static int pack(double[] sum, double total) {
            int argb = 0;
            for (int channel = 0; channel < 4; channel++) {
                int value = (int) Math.round(Math.clamp(sum[channel] / total, 0.0, 255.0));
                argb |= value << (24 - channel * 8);
            }
            return argb;
        }
    }

    /** Up to six renders of one set, by face number. */
    private static final class FaceSet {
        final int[][] pixels = new int[6][];
        final int[] sides = new int[6];
        final Path[] files = new Path[6];
        int count;
    }
}
