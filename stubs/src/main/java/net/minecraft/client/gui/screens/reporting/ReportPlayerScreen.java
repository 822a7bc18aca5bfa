/*
 * Stand-in for Minecraft's ReportPlayerScreen: picks what a player is reported for.
 */
package net.minecraft.client.gui.screens.reporting;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ReportPlayerScreen extends Screen {
    protected final Screen lastScreen;

    public ReportPlayerScreen(Screen lastScreen) {
        super(Component.translatable("gui.abuseReport.title"));
        this.lastScreen = lastScreen;
    }

    @Override
    public void onClose() {
        minecraft.setScreen(lastScreen);
    }
}
