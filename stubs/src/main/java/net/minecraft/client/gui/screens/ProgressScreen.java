/*
 * Stand-in for Minecraft's ProgressScreen: a title, a stage and a percentage.
 */
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.CommonComponents;

public class ProgressScreen extends Screen {
    private final boolean clearScreenAfterStop;

    public ProgressScreen(boolean clearScreenAfterStop) {
        super(CommonComponents.EMPTY);
        this.clearScreenAfterStop = clearScreenAfterStop;
    }
}
