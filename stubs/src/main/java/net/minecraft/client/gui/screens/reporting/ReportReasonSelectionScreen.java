/*
 * Stand-in for Minecraft's ReportReasonSelectionScreen: picks the reason of a report.
 */
package net.minecraft.client.gui.screens.reporting;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * No reasons are listed, unlike Minecraft's screen.
 */
public class ReportReasonSelectionScreen extends Screen {
    protected final Screen lastScreen;

    public ReportReasonSelectionScreen(Screen lastScreen) {
        super(Component.translatable("gui.abuseReport.title"));
        this.lastScreen = lastScreen;
    }

    @Override
    public void onClose() {
        minecraft.setScreen(lastScreen);
    }
}
