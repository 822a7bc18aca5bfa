/*
 * Drives the fog during a loading reveal and measures how far the player can see before reaching
 * terrain that is not drawn yet. The reveal keeps its state in static fields: arm resets it,
 * captures the draw distance and freezes the camera direction, and cancel clears it. After that,
 * end is called each frame and widens the fog end exponentially toward a goal. end also updates
 * revealProgress, which start then reads to ease the fog start back out. That means start must be
 * called after end within a frame. undrawnDistance scans a disc of chunk columns, keeps those
 * inside the frozen view frustum, and asks drawn whether each one's surface section is built,
 * using either the vanilla view area or Sodium through reflection.
 */
package elvifen.util;

import elvifen.mixin.client.ClientChunkRadiusAccessor;
import elvifen.mixin.client.LevelRendererViewAreaAccessor;
import elvifen.mixin.client.ViewAreaSectionAccessor;
import elvifen.platform.LoaderBridge;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * Loading-screen fog: while active, the fog end starts close around the
 * player and widens over time until ordinary distance fog takes over again.
 *
 * <p>{@link #undrawnDistance} measures how far the player can see before
 * reaching terrain in view that is not drawn yet.
 */
public final class LoadingFog {
    /** Distance from a chunk column's centre to its corner, taken off measured distances. */
    private static final float HALF_CHUNK = 11.3f;

    /** Smallest starting fog end when the reveal starts from the hole distance. */
    private static final float MIN_END = 32.0f;
    /** Time constant of the exponential widening, in seconds. */
    private static final float OUT_TAU = 0.8f;

    /** Current fog end of the reveal, or -1 when there is none. */
    private static float end = -1;
    /** Time of the previous {@link #end} call, or 0 when there is none. */
    private static long lastNs;
    /** When true, the fog is overriding the renderer. */
    private static boolean active;
    /** Draw distance captured when the reveal was armed; the reveal widens toward it. */
    private static float sweepHorizon = 32f;

    /**
     * Fog end the reveal starts from, and how far the reveal has widened
     * between that start and its goal, in {@code [0, 1]}.
     */
    private static float revealFrom;
    /**
     * Written only by end, arm and cancel, and read by start: arm and cancel reset it to 0, and it
     * becomes 1 once the goal is passed.
     */
    private static float revealProgress;

    /** Set when armed: the next {@link #end} call picks the starting fog end. */
    private static boolean snap;
    /**
     * Only a value above zero is used as the starting end; any other value makes the first end
     * call start from the hole distance instead.
     */
    private static float snapTo = -1;

    /**
     * Camera direction and frustum tangents the visibility scan uses. A NaN
     * yaw means they are captured again on the next scan.
     */
    private static double scanYaw = Double.NaN, scanPitch;
    /**
     * Tangents of the half frustum angles; the horizontal one is the vertical one scaled by the
     * window's aspect ratio.
     */
    private static double scanTanHorizontal, scanTanVertical;

    private LoadingFog() {}

    /** Begins the reveal from the given fog end (zero or negative to start from the hole distance). */
    public static void arm(float from) {
        // Clearing end and lastNs means the first end call after arming sees a dt of zero, so the
        // starting value is not advanced on that frame.
        revealProgress = 0;
        active = true;
        snap = true;
        snapTo = from;
        end = -1;
        lastNs = 0L;
        net.minecraft.client.Minecraft minecraft =
                net.minecraft.client.Minecraft.getInstance();
        // Captured once per arm; later changes to the render distance only affect the goal after
        // the next arm.
        sweepHorizon = drawDistance(minecraft);
        // This has to come before prepareScan, which returns early while a yaw is stored and would
        // otherwise keep the previous direction.
        resetScanDirection();
        prepareScan(minecraft);
    }

    /** Makes the next evaluation scan around the fresh view. */
    public static void resetScanDirection() {
        scanYaw = Double.NaN;
    }

    /** Captures the camera direction and frustum size, with a field of view of at least 85 degrees. */
    private static void prepareScan(
            net.minecraft.client.Minecraft minecraft) {
        // Returning early keeps the direction captured at arm for the whole reveal, so turning the
        // camera does not move the scan; without a player the yaw stays NaN and a later call
        // captures it.
        if (!Double.isNaN(scanYaw) || minecraft.player == null) {
            return;
        }

        scanYaw = Math.toRadians(minecraft.player.getYRot());
        scanPitch = Math.toRadians(minecraft.player.getXRot());
        // The field of view is raised to at least 85 degrees, so a 70-degree setting gives
        // tan(42.5°) ≈ 0.916.
        scanTanVertical =
                Math.tan(0.5 * Math.toRadians(Math.max(85.0,
                        minecraft.options.fov().get())));
        // On a 1920×1080 window that becomes 0.916 × 1.778 ≈ 1.63; the max keeps a zero window
        // height from dividing by zero.
        scanTanHorizontal = scanTanVertical
                * minecraft.getWindow().getWidth()
                / Math.max(1.0, minecraft.getWindow().getHeight());
    }

    /** Stops the reveal override entirely. */
    public static void cancel() {
        // Unlike arm, this leaves sweepHorizon and the recorded fog untouched.
        revealProgress = 0;
        active = false;
        snap = false;
        snapTo = -1;
        end = -1;
        lastNs = 0L;
        resetScanDirection();
    }

    /** The last fog colour and render distance end recorded from the renderer. */
    private static float[] lastFog;

    /** Records the renderer's fog colour and render distance end. */
    public static void recordFog(float red, float green, float blue, float vanillaEnd) {
        // The array is allocated on the first call and reused, so every later call overwrites the
        // same four entries.
        if (lastFog == null) {
            lastFog = new float[4];
        }
        lastFog[0] = red;
        lastFog[1] = green;
        lastFog[2] = blue;
        lastFog[3] = vanillaEnd;
    }

    /**
     * Returns the shared array itself, or null before recordFog has been called; later records
     * change its contents.
     */
    public static float[] lastFog() {
        return lastFog;
    }

    /** True while the reveal drives the fog. */
    public static boolean active() {
        return active;
    }

    /**
     * Whether the view from a high eye position is ready. Below 48 blocks
     * above sea level it always is; higher up, the undrawn distance must reach
     * {@code min(128, 48 + 0.4 * heightAboveSea)}.
     */
    public static boolean highViewReady(net.minecraft.client.Minecraft minecraft) {
        if (minecraft.level == null || minecraft.player == null) {
            return true;
        }
        float altitude = (float) (minecraft.player.getEyeY()
                - minecraft.level.getSeaLevel());
        // For example, an eye 100 blocks above sea level gives far = min(128, 88) = 88, while 200
        // blocks above hits the 128 cap.
        if (altitude < 48.0f) {
            return true;
        }
        float far = Math.min(128.0f, 48.0f + altitude * 0.4f);
        // undrawnDistance returns its max when nothing nearer is undrawn, so reaching far means no
        // gap was found within it.
        return undrawnDistance(minecraft, far) >= far;
    }

    /** Distance to the nearest chunk in view whose surface is not drawn yet, at most {@code max}. */
    public static float undrawnDistance(net.minecraft.client.Minecraft minecraft, float max) {
        if (minecraft.level == null || minecraft.player == null) {
            return max;
        }
        Vec3 eye = minecraft.player.getEyePosition();
        prepareScan(minecraft);
        double yaw = scanYaw;
        double pitch = scanPitch;
        double tanH = scanTanHorizontal;
        double tanV = scanTanVertical;
        // The yaw gives a horizontal forward of (−sin, cos), which is +Z at yaw 0; positive pitch
        // tilts forward downward because forwardY is −sin(pitch).
        double forwardHorizontal = -Math.sin(yaw);
        double forwardHorizontalZ = Math.cos(yaw);
        double rightX = Math.cos(yaw);
        double rightZ = Math.sin(yaw);
        double sinPitch = Math.sin(pitch);
        double cosPitch = Math.cos(pitch);
        double forwardX = forwardHorizontal * cosPitch;
        double forwardY = -sinPitch;
        double forwardZ = forwardHorizontalZ * cosPitch;
        // The up vector is perpendicular to forward and is (0, 1, 0) at zero pitch; right is
        // perpendicular to both in the horizontal plane.
        double upX = forwardHorizontal * sinPitch;
        double upY = cosPitch;
        double upZ = forwardHorizontalZ * sinPitch;
        // Each plane test is loosened by how far a chunk-sized cube reaches across that plane, so
        // a cube that is only partly in view still passes; the normals are not normalized, but
        // planeExtent uses the same vectors, so the scale cancels.
        double nearMargin = planeExtent(forwardX, forwardY, forwardZ);
        // The left plane's normal is forward·tanH + right: a point is on the inner side when
        // depth·tanH + sideways ≥ 0, which the test below loosens by this margin.
        double leftMargin = planeExtent(forwardX * tanH + rightX,
                forwardY * tanH, forwardZ * tanH + rightZ);
        double rightMargin = planeExtent(forwardX * tanH - rightX,
                forwardY * tanH, forwardZ * tanH - rightZ);
        double topMargin = planeExtent(forwardX * tanV + upX,
                forwardY * tanV + upY, forwardZ * tanV + upZ);
        double bottomMargin = planeExtent(forwardX * tanV - upX,
                forwardY * tanV - upY, forwardZ * tanV - upZ);
        // Flooring before the shift keeps negative coordinates right: x = −0.5 floors to −1, which
        // lies in chunk −1.
        int eyeChunkX = (int) Math.floor(eye.x) >> 4;
        int eyeChunkZ = (int) Math.floor(eye.z) >> 4;
        // The scan uses the smaller of the client and server radii, minus one: render distance 12
        // with server radius 10 gives a disc of radius 9. A radius of 1 or less leaves only the
        // centre, which the strict test below skips, so max is returned.
        int maximumRing = Math.min(minecraft.options.getEffectiveRenderDistance(),
                serverRadius(minecraft)) - 1;
        // undrawn starts at max and only ever shrinks, so the result never exceeds max.
        float undrawn = max;
        for (int radialX = -maximumRing; radialX <= maximumRing; ++radialX) {
            for (int radialZ = -maximumRing; radialZ <= maximumRing; ++radialZ) {
                // The test is strict, so columns lying exactly on the ring's edge are left out.
                if (radialX * radialX + radialZ * radialZ
                        >= maximumRing * maximumRing) {
                    continue;
                }
                int chunkX = eyeChunkX + radialX;
                int chunkZ = eyeChunkZ + radialZ;
                // These are offsets from the eye to the centre of the column.
                double eastWest = chunkX * 16 + 8 - eye.x;
                double northSouth = chunkZ * 16 + 8 - eye.z;
                double horizontal = Math.sqrt(eastWest * eastWest
                        + northSouth * northSouth);
                // This measures the distance to the column's nearest corner (8√2 ≈ 11.3). Columns
                // no nearer than the current best are skipped before any world lookup, and the
                // pruning tightens as undrawn shrinks.
                if (horizontal - HALF_CHUNK >= undrawn) {
                    continue;
                }
                // Unloaded columns are tested at eye height, because they have no heightmap.
                double deltaHeight = 0.0;
                if (minecraft.level.hasChunk(chunkX, chunkZ)) {
                    int column = chunkX * 16 + 8;
                    int row = chunkZ * 16 + 8;
                    // The WORLD_SURFACE height is one above the top block. That block is then
                    // snapped to the centre of its 16-high section, so a top block of 70 gives 64
                    // + 8 = 72.
                    int topBlock = minecraft.level.getHeight(
                            Heightmap.Types.WORLD_SURFACE, column, row) - 1;
                    int topCenterY = ((topBlock >> 4) << 4) + 8;
                    deltaHeight = topCenterY - eye.y;
                }
                // These are the section centre's coordinates along the camera's forward, right and
                // up axes.
                double depth = eastWest * forwardX
                        + deltaHeight * forwardY + northSouth * forwardZ;
                double sideways = eastWest * rightX + northSouth * rightZ;
                double vertical = eastWest * upX + deltaHeight * upY
                        + northSouth * upZ;
                // The column is dropped if it lies outside the near plane or any of the four side
                // planes; there is no far-plane test.
                if (depth + nearMargin < 0
                        || depth * tanH + sideways + leftMargin < 0
                        || depth * tanH - sideways + rightMargin < 0
                        || depth * tanV + vertical + topMargin < 0
                        || depth * tanV - vertical + bottomMargin < 0) {
                    continue;
                }
                // Loaded, drawn columns are skipped, while unloaded columns in view always count
                // as undrawn.
                if (minecraft.level.hasChunk(chunkX, chunkZ)
                        && drawn(minecraft, chunkX, chunkZ)) {
                    continue;
                }
                // This is reached only when the corner distance beats the current best, so undrawn
                // decreases monotonically.
                undrawn = (float) (horizontal - HALF_CHUNK);
            }
        }
        return undrawn;
    }

    /** How far a 16-block cube reaches across a plane with the given normal. */
    private static double planeExtent(double x, double y, double z) {
        // An axis-aligned normal (1, 0, 0) gives 8, and a diagonal (1, 1, 0) gives 16.
        return 8.0 * (Math.abs(x) + Math.abs(y) + Math.abs(z));
    }

    /** Whether the section holding the chunk's top surface block has been built. */
    private static boolean drawn(net.minecraft.client.Minecraft minecraft,
                                 int chunkX, int chunkZ) {
        // This repeats the heightmap lookup that undrawnDistance already did for the same column
        // centre.
        int column = chunkX * 16 + 8;
        int row = chunkZ * 16 + 8;
        int topBlock = minecraft.level.getHeight(
                Heightmap.Types.WORLD_SURFACE, column, row) - 1;
        int bottom = minecraft.level.getMinBuildHeight();
        if (topBlock < bottom) {
            // No terrain column.
            return true;
        }
        int sectionY = topBlock >> 4;
        // When the sodium mod id is loaded, its answer replaces the vanilla view-area check
        // entirely.
        if (LoaderBridge.getInstance().isModLoaded("sodium")) {
            return sodiumBuilt(chunkX, sectionY, chunkZ);
        }
        var viewArea = ((LevelRendererViewAreaAccessor) minecraft.levelRenderer)
                .elvifen$getViewArea();
        // With no view area, the section counts as not drawn.
        if (viewArea == null) {
            return false;
        }
        var section = ((ViewAreaSectionAccessor) viewArea)
                .elvifen$getRenderSectionAt(
                        new BlockPos(chunkX * 16 + 8, topBlock, chunkZ * 16 + 8));
        if (section == null) {
            // Not part of the view area.
            return false;
        }
        // Any compiled state other than UNCOMPILED counts as drawn, including a section that
        // compiled with no geometry.
        if (section.getCompiled()
                != net.minecraft.client.renderer.chunk.SectionRenderDispatcher
                .CompiledSection.UNCOMPILED) {
            // A compiled section is drawn.
            return true;
        }
        var visible = ((LevelRendererViewAreaAccessor) minecraft.levelRenderer)
                .elvifen$getVisibleSections();
        // An uncompiled section counts as drawn only when the visible list is
        // filled and does not contain it.
        return !visible.isEmpty() && !visible.contains(section);
    }

    /**
     * These are reflective handles resolved once and reused on every call.
     */
    private static boolean sodiumLookupDone;
    private static java.lang.reflect.Method sodiumInstance;
    private static java.lang.reflect.Method sodiumReady;
    private static java.lang.reflect.Method sodiumManager;
    private static java.lang.reflect.Method sodiumSection;
    private static java.lang.reflect.Method sodiumBuilt;

    /**
     * Asks Sodium whether the section's mesh is built: through
     * {@code isSectionReady} where it exists, otherwise through the render
     * section manager.
     */
    private static boolean sodiumBuilt(int chunkX, int sectionY, int chunkZ) {
        // The flag is set before the lookup, so a failed lookup is never retried and later calls
        // fall through to the null check.
        if (!sodiumLookupDone) {
            sodiumLookupDone = true;
            try {
                Class<?> owner;
                // The newer package name is tried first, then the older one.
                try {
                    owner = Class.forName(
                            "net.caffeinemc.mods.sodium.client.render.SodiumWorldRenderer");
                } catch (ClassNotFoundException old) {
                    owner = Class.forName(
                            "me.jellysquid.mods.sodium.client.render.SodiumWorldRenderer");
                }
                sodiumInstance = owner.getMethod("instanceNullable");
                // The direct isSectionReady(x, sectionY, z) is used when it exists; otherwise a
                // chain through the render section manager is resolved, with setAccessible because
                // getDeclaredMethod can return a non-public method.
                try {
                    sodiumReady = owner.getMethod("isSectionReady",
                            int.class, int.class, int.class);
                } catch (NoSuchMethodException gone) {
                    sodiumManager = owner.getMethod("getRenderSectionManager");
                    Class<?> manager = sodiumManager.getReturnType();
                    sodiumSection = manager.getDeclaredMethod("getRenderSection",
                            int.class, int.class, int.class);
                    sodiumSection.setAccessible(true);
                    sodiumBuilt = sodiumSection.getReturnType().getMethod("isBuilt");
                }
            } catch (ReflectiveOperationException ignored) {
                // Handles assigned before a failure stay set, but the check below still returns
                // false unless one of the readiness methods was found.
                return false;
            }
        }
        if (sodiumInstance == null || (sodiumReady == null && sodiumBuilt == null)) {
            return false;
        }
        try {
            // instanceNullable is static, so it is invoked without a receiver; no renderer means
            // nothing is built yet.
            Object renderer = sodiumInstance.invoke(null);
            if (renderer == null) {
                return false;
            }
            if (sodiumReady != null) {
                return (boolean) sodiumReady.invoke(renderer, chunkX, sectionY, chunkZ);
            }
            Object manager = sodiumManager.invoke(renderer);
            if (manager == null) {
                return false;
            }
            Object section = sodiumSection.invoke(manager, chunkX, sectionY, chunkZ);
            // A section that the manager does not know about counts as not built.
            return section != null && (boolean) sodiumBuilt.invoke(section);
        } catch (ReflectiveOperationException ignored) {
            return false;
        }
    }

    /** The server's chunk radius, or the render distance without a connection. */
    private static int serverRadius(net.minecraft.client.Minecraft minecraft) {
        // When there is no connection, both arguments of the min in undrawnDistance are the same
        // client render distance.
        if (minecraft.getConnection() != null) {
            return ((ClientChunkRadiusAccessor) minecraft.getConnection())
                    .elvifen$serverChunkRadius();
        }
        return minecraft.options.getEffectiveRenderDistance();
    }

    /**
     * The fog end to render this frame. Vanilla's end when there is no fog;
     * otherwise the reveal's end, which grows exponentially until it passes
     * its goal and the reveal ends.
     */
    public static float end(float vanillaEnd, float hole) {
        long now = System.nanoTime();
        // dt is zero on the first call after arm and is capped at 0.25 s, so a long stall widens
        // the fog by at most e^(0.25/0.8) ≈ 1.37× in one frame.
        float dt = lastNs == 0L ? 0f : Math.min(0.25f, (now - lastNs) / 1_000_000_000f);
        lastNs = now;
        // The negated test also catches NaN, not only zero and negative ends.
        if (!(vanillaEnd > 0.0f)) {
            // No fog: pass through and stop the reveal.
            active = false;
            end = -1.0f;
            return vanillaEnd;
        }
        // The snap branch runs only on the first frame after arm.
        if (snap) {
            if (snapTo > 0) {
                // Start from the fog end the reveal was armed with.
                end = Math.min(snapTo, vanillaEnd);
            } else {
                // Start from the hole distance.
                if (!(hole < vanillaEnd)) {
                    // Nothing nearer than vanilla's end to reveal.
                    active = false;
                    return vanillaEnd;
                }
                // For example, with vanillaEnd 192 a hole of 10 starts at 32, while a hole of 100
                // starts at 100.
                end = Math.min(vanillaEnd, Math.max(MIN_END, hole));
            }
            // The floor of 1 keeps the logarithms below defined even when end is tiny.
            revealFrom = Math.max(1f, end);
            snap = false;
        }
        double close = Math.min(vanillaEnd, sweepHorizon);
        // The reveal ends at twice its start or past the draw distance,
        // whichever is farther.
        double goal = Math.max(revealFrom * 2.0, close / 0.6);
        // At 60 fps, dt ≈ 0.0167 s, so the end grows about 2.1% per frame.
        double next = end * Math.exp(dt / OUT_TAU);
        if (next >= goal) {
            revealProgress = 1f;
            // Reveal complete: hand back the vanilla end.
            end = -1.0f;
            active = false;
            return vanillaEnd;
        }
        end = (float) next;
        // Progress between start and goal on a logarithmic scale.
        revealProgress = (float) Math.max(0.0,
                Math.min(1.0, Math.log(next / revealFrom) / Math.log(goal / revealFrom)));
        // Whichever of the reveal and ordinary fog is nearer applies.
        return Math.min(end, vanillaEnd);
    }

    /**
     * Effective render distance in blocks, widened by Voxy's render distance
     * when Voxy renders, and by the reach {@code RenderReach} reports when
     * that class is present.
     */
    private static float drawDistance(net.minecraft.client.Minecraft minecraft) {
        // The floor is at least 32 blocks; a render distance of 12 chunks gives 192.
        double floor = Math.max(32.0, minecraft.options.getEffectiveRenderDistance() * 16.0);
        try {
            // If the config class is absent, the reflective failure is caught below and the
            // render-distance floor is returned.
            Class<?> configClass = Class.forName("me.cortex.voxy.client.config.VoxyConfig");
            Object config = configClass.getField("CONFIG").get(null);
            if (!(boolean) configClass.getMethod("isRenderingEnabled").invoke(config)) {
                return (float) floor;
            }
            // The section render distance is scaled by 512 blocks per unit.
            floor = Math.max(floor, ((Number) configClass.getField("sectionRenderDistance")
                    .get(config)).doubleValue() * 512.0);
            // Take the widest positive reach the class reports.
            try {
                Class<?> reachClass = Class.forName("mobius.voxyseedgen.voxy.RenderReach");
                // Each name is tried in turn, but a missing method throws and skips any names
                // after it.
                for (String method : new String[]{"voxyRingBlocks", "requested"}) {
                    java.lang.reflect.Method reach = reachClass.getDeclaredMethod(method);
                    reach.setAccessible(true);
                    double value = ((Number) reach.invoke(null)).doubleValue();
                    if (Double.isFinite(value) && value > 0) {
                        floor = Math.max(floor, value);
                    }
                }
            } catch (ReflectiveOperationException | LinkageError ignored) {
            }
        } catch (ReflectiveOperationException | LinkageError ignored) {
        }
        // This clamp keeps a huge reported reach from turning into float infinity.
        return (float) Math.min(Float.MAX_VALUE, floor);
    }

    /**
     * The fog start for one frame, given the vanilla start and end.
     *
     * <p>When the reveal is inactive and the end is not pulled in, vanilla's
     * start is kept. Otherwise the start is pulled in front of the end by 40%
     * of it (at least 16 blocks), and eases back out to vanilla's start with
     * smoothstep as {@link #revealProgress} rises.
     */
    public static float start(float vanillaStart, float vanillaEnd, float intendedEnd) {
        if (intendedEnd >= vanillaEnd && !active) {
            return vanillaStart;
        }
        // The corridor is 40 for an end of 100, and the 16-block minimum applies below an end of
        // 40.
        float corridor = Math.max(16f, 0.4f * intendedEnd);
        // The start is never pushed past vanilla's own start: with vanillaStart 80 and end 100,
        // pullIn = min(80, 60) = 60.
        float pullIn = Math.min(vanillaStart, intendedEnd - corridor);
        if (vanillaStart >= vanillaEnd) {
            // Vanilla start at or past the end: use the pulled-in start.
            return pullIn;
        }
        // This is a smoothstep of 1 − progress: progress 0 gives pullIn, 1 gives vanillaStart, and
        // 0.5 lands halfway.
        float t = 1f - revealProgress;
        t = t * t * (3f - 2f * t);
        // The final min keeps the start strictly below the end whatever the blend gives.
        double start = pullIn + ((double) vanillaStart - pullIn) * (1.0 - t);
        // Keep the start just below the end.
        return (float) Math.min(Math.nextDown(intendedEnd), start);
    }
}
