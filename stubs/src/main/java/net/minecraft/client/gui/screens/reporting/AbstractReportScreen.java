/*
 * Stand-in for Minecraft's AbstractReportScreen: the screen of a player report being written.
 */
package net.minecraft.client.gui.screens.reporting;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public abstract class AbstractReportScreen extends Screen {
    protected final Screen lastScreen;

    protected AbstractReportScreen(Screen lastScreen) {
        super(Component.translatable("gui.abuseReport.title"));
        this.lastScreen = lastScreen;
    }

    @Override
    public void onClose() {
        minecraft.setScreen(lastScreen);
    }
}
