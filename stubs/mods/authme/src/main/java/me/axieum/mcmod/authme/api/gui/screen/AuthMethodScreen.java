/*
 * Stand-in for AuthMe's AuthMethodScreen: the screen choosing how to log in again; closing it goes
 * back to the screen it was opened from.
 */
package me.axieum.mcmod.authme.api.gui.screen;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class AuthMethodScreen extends Screen {
    private final Screen parentScreen;

    public AuthMethodScreen(Screen parentScreen) {
        super(Component.literal("Authentication"));
        this.parentScreen = parentScreen;
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parentScreen);
    }
}
