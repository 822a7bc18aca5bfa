/*
 * Stand-in for Sodium's BooleanOption, for the settings screen's Video tab: an on/off option.
 */
package net.caffeinemc.mods.sodium.client.config.structure;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class BooleanOption extends StatefulOption<Boolean> {
    public BooleanOption(ResourceLocation id, Component name, Supplier<Boolean> load, Consumer<Boolean> save) {
        super(id, name, load, save);
    }
}
