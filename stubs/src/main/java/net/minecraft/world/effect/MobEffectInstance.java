/*
 * Stand-in for Minecraft's MobEffectInstance: an effect on an entity, with its amplifier (0 is level
 * I), its remaining duration in ticks (-1 for one that never ends) and whether its icon is shown.
 * Effects sort with ambient ones (from beacons) last, then by remaining time, shortest first and
 * endless ones last, then by amplifier, highest first.
 */
package net.minecraft.world.effect;

import java.util.Comparator;

import net.minecraft.core.Holder;

public class MobEffectInstance implements Comparable<MobEffectInstance> {
    public static final int INFINITE_DURATION = -1;
    private static final Comparator<MobEffectInstance> ORDER = Comparator
            .comparing((MobEffectInstance effect) -> effect.ambient)
            .thenComparing(MobEffectInstance::isInfiniteDuration)
            .thenComparingInt(effect -> effect.duration)
            .thenComparing(Comparator.comparingInt(MobEffectInstance::getAmplifier).reversed());
    private final Holder<MobEffect> effect;
    private final int duration;
    private final int amplifier;
    private final boolean ambient;
    private final boolean visible;
    private final boolean showIcon;

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }

    public Holder<MobEffect> getEffect() {
        return effect;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isInfiniteDuration() {
        return duration == INFINITE_DURATION;
    }

    public int getAmplifier() {
        return amplifier;
    }

    public boolean showIcon() {
        return showIcon;
    }

    @Override
    public int compareTo(MobEffectInstance other) {
        return ORDER.compare(this, other);
    }

    @Override
    public String toString() {
        return effect.value() + " x " + (amplifier + 1) + ", Duration: " + duration;
    }
}
