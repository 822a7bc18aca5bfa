/*
 * Stand-in for Minecraft's WorldCreationContext: what a new world is generated from, here its data
 * configuration.
 */
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.world.level.WorldDataConfiguration;

public record WorldCreationContext(WorldDataConfiguration dataConfiguration) {
}
