/*
 * Stand-in for Sodium's OptionGroup, for the settings screen's Video tab: options under one name,
 * which may be empty.
 */
package net.caffeinemc.mods.sodium.client.config.structure;

import java.util.List;

import net.minecraft.network.chat.Component;

public record OptionGroup(Component name, List<Option> options) {
}
