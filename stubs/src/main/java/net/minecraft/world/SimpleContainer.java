/*
 * Stand-in for Minecraft's SimpleContainer: a plain list of item stacks.
 */
package net.minecraft.world;

public class SimpleContainer implements Container {
}
