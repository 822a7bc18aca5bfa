/*
 * Stand-in for Minecraft's CartographyTableScreen: the cartography table screen.
 */
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.CartographyTableMenu;

public class CartographyTableScreen extends AbstractContainerScreen<CartographyTableMenu> {
    public CartographyTableScreen(CartographyTableMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    /** Draws the resulting map with its markers; drawing does nothing here. */
    private void renderResultingMap(GuiGraphics graphics, net.minecraft.world.level.saveddata.maps.MapId id, net.minecraft.world.level.saveddata.maps.MapItemSavedData data,
            boolean selected, boolean invalidLocator, boolean canvas, boolean seen) {
    }

    /**
     * Draws nothing; Minecraft's draws the table texture and the resulting map from here.
     */
    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
    }
}
