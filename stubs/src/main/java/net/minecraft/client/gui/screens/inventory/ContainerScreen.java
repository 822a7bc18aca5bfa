/*
 * Stand-in for Minecraft's ContainerScreen: the chest screen.
 */
package net.minecraft.client.gui.screens.inventory;

public class ContainerScreen extends AbstractContainerScreen<net.minecraft.world.inventory.ChestMenu> implements MenuAccess<net.minecraft.world.inventory.ChestMenu> {
}
