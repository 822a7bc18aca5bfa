/*
 * Says when the client may be held for a panorama capture and when the world is ready for one. A
 * hold keeps a pause screen up, and a pause screen stops the world only in a singleplayer game that
 * is not open to LAN, so only there may the loading screen be held. Lighting has settled once the
 * level's queued light updates and its light engine have no work left. The world is ready for a
 * capture once a level and player exist and, where the client may hold, the integrated server has
 * in fact paused, so nothing moves between the faces; elsewhere the world cannot be stopped and a
 * capture goes ahead at once.
 */
package elvifen.util;

import elvifen.mixin.client.CaptureLightQueueAccessor;
import elvifen.mixin.client.IntegratedServerPauseAccessor;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.server.IntegratedServer;

/** Pause and readiness checks for world panorama captures. */
public final class PanoramaCapturePause {
    private PanoramaCapturePause() {
    }

    /** Whether holding a pause screen up stops the world. */
    public static boolean canHold(Minecraft minecraft) {
        IntegratedServer server = minecraft.getSingleplayerServer();
        return server != null && !server.isPublished();
    }

    /** Whether the level has no light work left. */
    public static boolean lightingReady(Minecraft minecraft) {
        ClientLevel level = minecraft.level;
        return level != null
                && ((CaptureLightQueueAccessor) level).elvifen$getLightUpdateQueue().isEmpty()
                && !level.getLightEngine().hasLightWork();
    }

    /** Whether a capture may start now. */
    public static boolean ready(Minecraft minecraft) {
        if (minecraft.level == null || minecraft.player == null) return false;
        return !canHold(minecraft)
                || ((IntegratedServerPauseAccessor) minecraft.getSingleplayerServer()).elvifen$isPaused();
    }
}
