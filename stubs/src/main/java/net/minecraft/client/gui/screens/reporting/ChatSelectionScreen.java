/*
 * Stand-in for Minecraft's ChatSelectionScreen: picks the chat messages a report is about.
 */
package net.minecraft.client.gui.screens.reporting;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ChatSelectionScreen extends Screen {
    protected final Screen lastScreen;

    public ChatSelectionScreen(Screen lastScreen) {
        super(Component.translatable("gui.abuseReport.title"));
        this.lastScreen = lastScreen;
    }

    @Override
    public void onClose() {
        minecraft.setScreen(lastScreen);
    }
}
