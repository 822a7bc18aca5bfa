/*
 * Stand-in for Minecraft's PlayerEnderChestContainer: the player's ender chest.
 */
package net.minecraft.world.inventory;

public class PlayerEnderChestContainer extends net.minecraft.world.SimpleContainer {
}
