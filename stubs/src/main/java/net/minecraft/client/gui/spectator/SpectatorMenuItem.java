/*
 * Stand-in for Minecraft's SpectatorMenuItem: one item of the spectator menu.
 */
package net.minecraft.client.gui.spectator;

import net.minecraft.network.chat.Component;

public interface SpectatorMenuItem {
    Component getName();

    boolean isEnabled();
}
