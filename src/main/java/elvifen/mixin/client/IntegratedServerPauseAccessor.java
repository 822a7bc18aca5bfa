/*
 * Generates a getter for the integrated server's private paused field, read by casting the server
 * to this interface.
 */
package elvifen.mixin.client;

import net.minecraft.client.server.IntegratedServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Reads the integrated server's pause flag. */
@Mixin(IntegratedServer.class)
public interface IntegratedServerPauseAccessor {
    @Accessor("paused")
    boolean elvifen$isPaused();
}
