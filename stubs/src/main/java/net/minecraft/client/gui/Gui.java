/*
 * Stand-in for Minecraft's Gui: the in-game HUD: hotbar, effects, chat, sidebar.
 */
package net.minecraft.client.gui;

public class Gui {
    /** Draws one hotbar item with its count and bar; drawing does nothing here. */
    private void renderSlot(GuiGraphics graphics, int x, int y, net.minecraft.client.DeltaTracker deltaTracker, net.minecraft.world.entity.player.Player player,
            net.minecraft.world.item.ItemStack stack, int seed) {
    }
}
