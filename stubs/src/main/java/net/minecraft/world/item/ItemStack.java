/*
 * Stand-in for Minecraft's ItemStack: a stack of items.
 */
package net.minecraft.world.item;

public final class ItemStack {
}
