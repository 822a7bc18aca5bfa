/*
 * Stand-in for Minecraft's MultiPlayerGameMode: the player's game mode and the clicks sent to the
 * server for menus and the creative inventory, kept here.
 */
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.GameType;

public class MultiPlayerGameMode {
    private GameType localPlayerMode = GameType.SURVIVAL;
    private final List<String> sent = new ArrayList<>();

    public GameType getPlayerMode() {
        return localPlayerMode;
    }

    public void setLocalMode(GameType mode) {
        localPlayerMode = mode;
    }

    public void handleInventoryButtonClick(int containerId, int buttonId) {
        sent.add("button " + containerId + " " + buttonId);
    }

    public List<String> sent() {
        return sent;
    }
}
