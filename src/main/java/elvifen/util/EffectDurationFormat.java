/*
 * Duration text of a status effect, as the effect rows show it: minutes and seconds (3:05), with
 * hours in front once an hour is reached (1:02:09), and the game's infinity text for effects that
 * never run out. Durations are counted in game ticks, 20 to the second.
 */
package elvifen.util;

import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffectInstance;

/** Formats the remaining time of an effect. */
public final class EffectDurationFormat {
    private static final int TICKS_PER_SECOND = 20;

    private EffectDurationFormat() {
    }

    public static Component format(MobEffectInstance effect) {
        if (effect.isInfiniteDuration()) {
            return Component.translatable("effect.duration.infinite");
        }
        int seconds = Math.max(0, effect.getDuration()) / TICKS_PER_SECOND;
        int hours = seconds / 3600;
        int minutes = seconds / 60 % 60;
        String text = hours > 0
                ? String.format("%d:%02d:%02d", hours, minutes, seconds % 60)
                : String.format("%d:%02d", minutes, seconds % 60);
        return Component.literal(text);
    }
}
