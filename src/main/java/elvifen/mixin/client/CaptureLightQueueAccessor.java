/*
 * Exposes the client level's private lightUpdateQueue, a Deque of Runnable tasks, through a
 * Mixin-generated accessor method.
 */
package elvifen.mixin.client;

import java.util.Deque;

import net.minecraft.client.multiplayer.ClientLevel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ClientLevel.class)
public interface CaptureLightQueueAccessor {
    @Accessor("lightUpdateQueue")
    Deque<Runnable> elvifen$getLightUpdateQueue();
}
