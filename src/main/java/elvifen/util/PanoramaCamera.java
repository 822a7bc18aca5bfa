/*
 * Scripted camera for world entry, world exit and panorama captures. Panoramas are taken from the
 * eyes of the camera entity, so a third-person camera is brought to the eyes while a world is
 * entered from its panorama, left into a new capture, or captured, and eased back out after entry.
 * Camera.setup hands its finished pose to pose(), which blends the eye pose with vanilla's by a
 * weight: 0 puts the camera at the eyes, 1 leaves vanilla's pose (pose returns null). beginEntry
 * holds the camera at the eyes until finishEntry eases it out over the 1.2s of the entry fade; a
 * hold that nothing keeps any more (the handover cancelled or the fresh-world capture given up) is
 * eased out by tick. beginExit eases the camera into the eyes over the exit's HUD fade, exitReady
 * says when it is there, and finishExit hands it back to vanilla. While a Capture is open the
 * camera stays at the eyes, so every face shares one point. hidePlayer hides the camera entity
 * while the camera is inside it. A first-person camera already sits at the eyes and is left alone.
 * All state is static, timed with System.nanoTime, and reset whenever no world is loaded.
 */
package elvifen.util;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Moves the camera between the player's eyes, where panoramas are taken, and the player's own
 * view.
 */
public final class PanoramaCamera {
    /** Entry ease, as long as PanoramaAlign's fade after arrival. */
    private static final long ENTRY_EASE_NS = 1_200_000_000L;
    /** Exit ease, as long as the HUD fade that starts with it. */
    private static final long EXIT_EASE_NS = PanoramaAlign.EXIT_UI_NS;
    /** How far around the entity's box the camera still counts as inside it. */
    private static final double CLIP_MARGIN = 0.5;

    private enum Phase { NONE, ENTRY_HOLD, ENTRY_EASE, EXIT }

    private static Phase phase = Phase.NONE;
    private static long phaseStartNs;
    /** Weight the exit ease starts from, so an exit during the entry ease does not jump. */
    private static float exitFrom = 1.0F;
    /** Number of open captures. */
    private static int captures;
    /** Position of the last pose given, null when vanilla's was kept. */
    private static Vec3 lastPosition;

    private PanoramaCamera() {
    }

    /** Once a frame: resets without a world, ends a finished entry ease or an abandoned hold. */
    public static void tick() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || minecraft.getCameraEntity() == null) {
            phase = Phase.NONE;
            lastPosition = null;
            return;
        }
        if (phase == Phase.ENTRY_HOLD && !PanoramaAlign.isArmed() && !FreshWorldPanorama.holding()) {
            finishEntry();
        } else if (phase == Phase.ENTRY_EASE && System.nanoTime() - phaseStartNs >= ENTRY_EASE_NS) {
            phase = Phase.NONE;
        }
    }

    /** Holds the camera at the eyes; repeated calls keep the hold. */
    public static void beginEntry() {
        phase = Phase.ENTRY_HOLD;
    }

    /** Eases a held camera out to the player's view. */
    public static void finishEntry() {
        if (phase != Phase.ENTRY_HOLD) return;
        phase = Phase.ENTRY_EASE;
        phaseStartNs = System.nanoTime();
    }

    /** Eases the camera into the eyes and holds it there until finishExit. */
    public static void beginExit() {
        long now = System.nanoTime();
        exitFrom = weight(now);
        phase = Phase.EXIT;
        phaseStartNs = now;
    }

    /** Whether the camera has reached the eyes, or no exit is easing it there. */
    public static boolean exitReady() {
        return phase != Phase.EXIT || firstPerson() || System.nanoTime() - phaseStartNs >= EXIT_EASE_NS;
    }

    public static void finishExit() {
        if (phase == Phase.EXIT) phase = Phase.NONE;
    }

    /** Holds the camera at the eyes until the capture is closed. */
    public static Capture capture() {
        captures++;
        return new Capture();
    }

    /** Whether the entity is the camera entity and the camera is inside it. */
    public static boolean hidePlayer(Entity entity) {
        Vec3 camera = lastPosition;
        return camera != null && entity == Minecraft.getInstance().getCameraEntity()
                && entity.getBoundingBox().inflate(CLIP_MARGIN).contains(camera);
    }

    /** The pose that replaces vanilla's finished one, or null to keep vanilla's. */
    public static Pose pose(Vec3 position, float yaw, float pitch, float partialTick) {
        lastPosition = null;
        Entity entity = Minecraft.getInstance().getCameraEntity();
        float weight = captures > 0 ? 0.0F : weight(System.nanoTime());
        if (weight >= 1.0F || entity == null || firstPerson()) return null;
        Vec3 eye = entity.getEyePosition(partialTick);
        float eyeYaw = entity.getViewYRot(partialTick);
        float eyePitch = entity.getViewXRot(partialTick);
        // Yaw turns the short way round: from the eyes' 10 towards vanilla's 350 it passes 0.
        Pose pose = new Pose(eye.lerp(position, weight),
                eyeYaw + Mth.wrapDegrees(yaw - eyeYaw) * weight,
                Mth.lerp(weight, eyePitch, pitch));
        lastPosition = pose.position();
        return pose;
    }

    /** 0 at the eyes, 1 at vanilla's pose. */
    private static float weight(long now) {
        return switch (phase) {
            case NONE -> 1.0F;
            case ENTRY_HOLD -> 0.0F;
            case ENTRY_EASE -> smooth(progress(now, ENTRY_EASE_NS));
            case EXIT -> exitFrom * (1.0F - smooth(progress(now, EXIT_EASE_NS)));
        };
    }

    private static float progress(long now, long lengthNs) {
        return Math.min(1.0F, (now - phaseStartNs) / (float) lengthNs);
    }

    // Cubic ease-in-out: 0.25 gives 0.0625, 0.5 gives 0.5, 0.75 gives 0.9375.
    private static float smooth(float t) {
        if (t < 0.5F) return 4.0F * t * t * t;
        float f = -2.0F * t + 2.0F;
        return 1.0F - f * f * f / 2.0F;
    }

    private static boolean firstPerson() {
        return Minecraft.getInstance().options.getCameraType().isFirstPerson();
    }

    /** An open capture; closing it more than once counts once. */
    public static final class Capture implements AutoCloseable {
        private boolean open = true;

        private Capture() {
        }

        @Override
        public void close() {
            if (!open) return;
            open = false;
            captures--;
        }
    }

    /** A camera position and rotation. */
    public record Pose(Vec3 position, float yaw, float pitch) {
    }
}
