/*
 * Stand-in for Minecraft's SocialInteractionsScreen: the player list with hide and report buttons.
 */
package net.minecraft.client.gui.screens.social;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Holds no player list or buttons, unlike Minecraft's screen.
 */
public class SocialInteractionsScreen extends Screen {
    private final Screen lastScreen;

    public SocialInteractionsScreen(Screen lastScreen) {
        super(Component.translatable("gui.socialInteractions.title"));
        this.lastScreen = lastScreen;
    }

    public enum Page {
        ALL,
        HIDDEN,
        BLOCKED
    }

    @Override
    public void onClose() {
        minecraft.setScreen(lastScreen);
    }
}
