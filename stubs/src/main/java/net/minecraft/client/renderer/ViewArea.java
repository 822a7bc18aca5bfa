/*
 * Stand-in for Minecraft's ViewArea: the grid of chunk sections around the camera.
 */
package net.minecraft.client.renderer;

public class ViewArea {
}
