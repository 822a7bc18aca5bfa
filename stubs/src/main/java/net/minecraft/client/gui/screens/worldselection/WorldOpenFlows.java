/*
 * Stand-in for Minecraft's WorldOpenFlows: opening a world starts its integrated server here as a
 * plain record of the world folder; no game runs.
 */
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.world.level.storage.LevelStorageSource;

public class WorldOpenFlows {
    private final Minecraft minecraft;
    private final LevelStorageSource levelSource;

    public WorldOpenFlows(Minecraft minecraft, LevelStorageSource levelSource) {
        this.minecraft = minecraft;
        this.levelSource = levelSource;
    }

    public void openWorld(String levelId, Runnable onCancel) {
        if (!levelSource.levelExists(levelId)) {
            onCancel.run();
            return;
        }
        minecraft.startSingleplayer(new IntegratedServer(levelSource.getBaseDir().resolve(levelId)));
    }
}
