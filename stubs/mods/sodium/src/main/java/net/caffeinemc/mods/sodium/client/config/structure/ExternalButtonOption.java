/*
 * Stand-in for Sodium's ExternalButtonOption, for the settings screen's Video tab: a button that opens
 * another screen over the current one.
 */
package net.caffeinemc.mods.sodium.client.config.structure;

import java.util.function.Consumer;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class ExternalButtonOption extends Option {
    private final Consumer<Screen> currentScreenConsumer;

    public ExternalButtonOption(ResourceLocation id, Component name, Consumer<Screen> currentScreenConsumer) {
        super(id, name);
        this.currentScreenConsumer = currentScreenConsumer;
    }

    public Consumer<Screen> getCurrentScreenConsumer() {
        return currentScreenConsumer;
    }
}
