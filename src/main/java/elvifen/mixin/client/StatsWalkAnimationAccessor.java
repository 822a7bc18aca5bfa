/*
 * Generated setters for WalkAnimationState's position, speed and speedOld fields, letting other
 * code set an entity's walk cycle directly.
 */
package elvifen.mixin.client;

import net.minecraft.world.entity.WalkAnimationState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(WalkAnimationState.class)
public interface StatsWalkAnimationAccessor {
    @Accessor("position") void elvifen$position(float value);
    @Accessor("speed") void elvifen$speed(float value);
    @Accessor("speedOld") void elvifen$oldSpeed(float value);
}
