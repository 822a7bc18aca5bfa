/*
 * Stand-in for Minecraft's Slot: one slot of a menu.
 */
package net.minecraft.world.inventory;

public class Slot {
}
