/*
 * Stand-in for Minecraft's LevelLoadingScreen: the world loading screen, with the progress of the
 * chunks around the spawn.
 */
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.server.level.progress.StoringChunkProgressListener;

public class LevelLoadingScreen extends Screen {
    private final StoringChunkProgressListener progressListener;

    public LevelLoadingScreen(StoringChunkProgressListener progressListener) {
        super(CommonComponents.EMPTY);
        this.progressListener = progressListener;
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    /** The percentage done, as the screen writes it under the map. */
    public String getFormattedProgress() {
        return Math.clamp(progressListener.getProgress(), 0, 100) + "%";
    }
}
