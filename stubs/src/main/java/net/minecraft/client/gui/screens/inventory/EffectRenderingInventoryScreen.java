/*
 * Stand-in for Minecraft's EffectRenderingInventoryScreen: a container screen that lists the player's effects.
 */
package net.minecraft.client.gui.screens.inventory;

public abstract class EffectRenderingInventoryScreen<T extends net.minecraft.world.inventory.AbstractContainerMenu> extends AbstractContainerScreen<T> {
}
