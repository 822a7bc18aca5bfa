/*
 * Stand-in for Sodium's StatefulOption, for the settings screen's Video tab: an option with a value,
 * read from its binding. modifyValue changes the value only; apply writes it through the binding and
 * reset reads it back from there.
 */
package net.caffeinemc.mods.sodium.client.config.structure;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public abstract class StatefulOption<V> extends Option {
    private final Supplier<V> load;
    private final Consumer<V> save;
    private V value;

    StatefulOption(ResourceLocation id, Component name, Supplier<V> load, Consumer<V> save) {
        super(id, name);
        this.load = load;
        this.save = save;
        this.value = load.get();
    }

    public V getValidatedValue() {
        return value;
    }

    public void modifyValue(V value) {
        this.value = value;
    }

    void apply() {
        save.accept(getValidatedValue());
    }

    void reset() {
        value = load.get();
    }
}
