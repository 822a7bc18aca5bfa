/*
 * Stand-in for Minecraft's AdvancementsScreen: the advancements screen with its tabs.
 */
package net.minecraft.client.gui.screens.advancements;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientAdvancements;
import net.minecraft.network.chat.Component;

/**
 * Unlike Minecraft's, it never registers with the client advancements, so no tabs appear.
 */
public class AdvancementsScreen extends Screen {
    private final ClientAdvancements advancements;
    private final Screen lastScreen;

    public AdvancementsScreen(ClientAdvancements advancements) {
        this(advancements, null);
    }

    public AdvancementsScreen(ClientAdvancements advancements, Screen lastScreen) {
        super(Component.translatable("gui.advancements"));
        this.advancements = advancements;
        this.lastScreen = lastScreen;
    }

    @Override
    public void onClose() {
        minecraft.setScreen(lastScreen);
    }
}
