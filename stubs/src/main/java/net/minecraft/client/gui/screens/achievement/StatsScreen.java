/*
 * Stand-in for Minecraft's StatsScreen: the statistics screen over a stats counter.
 */
package net.minecraft.client.gui.screens.achievement;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.stats.StatsCounter;

/**
 * Unlike Minecraft's, this requests no statistics and shows no lists.
 */
public class StatsScreen extends Screen {
    protected final Screen lastScreen;
    private final StatsCounter stats;

    public StatsScreen(Screen lastScreen, StatsCounter stats) {
        super(Component.translatable("gui.stats"));
        this.lastScreen = lastScreen;
        this.stats = stats;
    }

    @Override
    public void onClose() {
        minecraft.setScreen(lastScreen);
    }
}
