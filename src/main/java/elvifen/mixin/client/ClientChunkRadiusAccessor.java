/*
 * Reads the private serverChunkRadius int stored in the client packet listener, through a
 * Mixin-generated accessor method.
 */
package elvifen.mixin.client;

import net.minecraft.client.multiplayer.ClientPacketListener;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ClientPacketListener.class)
public interface ClientChunkRadiusAccessor {
    @Accessor("serverChunkRadius")
    int elvifen$serverChunkRadius();
}
