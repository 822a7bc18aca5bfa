/*
 * Stand-in for Minecraft's CreditsAndAttributionScreen: the credits and attribution links.
 */
package net.minecraft.client.gui.screens;


public class CreditsAndAttributionScreen extends net.minecraft.client.gui.screens.Screen {

    public CreditsAndAttributionScreen(Screen lastScreen) {
        super(net.minecraft.network.chat.Component.translatable("credits_and_attribution.screen.title"));
    }
}
