/*
 * Mixin interface on Options with no declared accessors or invokers.
 */
package elvifen.mixin.client;

import net.minecraft.client.Options;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(Options.class)
public interface OptionsStartupAccessor {
}
