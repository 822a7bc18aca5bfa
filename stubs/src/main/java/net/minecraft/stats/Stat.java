/*
 * Stand-in for Minecraft's Stat: one statistic, the value it counts.
 */
package net.minecraft.stats;

public class Stat<T> {
    private final T value;

    public Stat(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }
}
