/*
 * Stand-in for Sodium's Option, for the settings screen's Video tab: an option's id and name. None of
 * the stand-in's options depends on another, so each is always enabled.
 */
package net.caffeinemc.mods.sodium.client.config.structure;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public abstract class Option {
    final ResourceLocation id;
    private final Component name;

    Option(ResourceLocation id, Component name) {
        this.id = id;
        this.name = name;
    }

    public Component getName() {
        return name;
    }

    public boolean isEnabled() {
        return true;
    }
}
