/*
 * Stand-in for Minecraft's CreativeModeInventoryScreen: the creative inventory.
 */
package net.minecraft.client.gui.screens.inventory;

public class CreativeModeInventoryScreen extends EffectRenderingInventoryScreen<CreativeModeInventoryScreen.ItemPickerMenu> {
    public static class ItemPickerMenu extends net.minecraft.world.inventory.AbstractContainerMenu {
    }
}
