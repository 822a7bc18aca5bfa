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

    /** Puts a stack into an inventory slot in creative mode (slot -999 drops it). */
    public void handleCreativeModeItemAdd(net.minecraft.world.item.ItemStack stack, int slot) {
        sent.add("creative " + slot + " " + stack);
    }

    public void handleCreativeModeItemDrop(net.minecraft.world.item.ItemStack stack) {
        sent.add("creative drop " + stack);
    }

    public List<String> sent() {
        return sent;
    }
}
