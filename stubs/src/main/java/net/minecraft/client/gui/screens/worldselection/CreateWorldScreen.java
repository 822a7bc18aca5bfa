/*
 * Stand-in for Minecraft's CreateWorldScreen: the create world screen.
 */
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class CreateWorldScreen extends Screen {
    private final Screen lastScreen;

    protected CreateWorldScreen(Screen lastScreen) {
        super(Component.translatable("selectWorld.create"));
        this.lastScreen = lastScreen;
    }

    public static void openFresh(net.minecraft.client.Minecraft minecraft, Screen lastScreen) {
        minecraft.setScreen(new CreateWorldScreen(lastScreen));
    }

    @Override
    public void onClose() {
        minecraft.setScreen(lastScreen);
    }
}
