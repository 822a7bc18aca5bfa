/*
 * Stand-in for Minecraft's PauseScreen: the game menu. Back to Game closes it; Disconnect saves
 * and leaves the world for the title screen.
 */
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class PauseScreen extends Screen {
    private final boolean showPauseMenu;

    public PauseScreen(boolean showPauseMenu) {
        super(showPauseMenu ? Component.translatable("menu.game") : Component.translatable("menu.paused"));
        this.showPauseMenu = showPauseMenu;
    }

    public boolean showsPauseMenu() {
        return showPauseMenu;
    }

    @Override
    protected void init() {
        // Only Back to Game and Disconnect are added here; Minecraft's game menu also has
        // Advancements, Statistics, Options and other buttons.
        if (!showPauseMenu) return;
        addRenderableWidget(Button.builder(Component.translatable("menu.returnToGame"), button -> minecraft.setScreen(null)).bounds(width / 2 - 102, height / 4 + 8, 204, 20).build());
        addRenderableWidget(Button.builder(Component.translatable(minecraft.isLocalServer() ? "menu.returnToMenu" : "menu.disconnect"), button -> onDisconnect()).bounds(width / 2 - 102, height / 4 + 120, 204, 20).build());
    }

    private void onDisconnect() {
        if (minecraft.level != null) minecraft.level.disconnect();
        minecraft.disconnect(new TitleScreen(), false);
    }
}
