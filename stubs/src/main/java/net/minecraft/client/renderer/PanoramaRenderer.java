/*
 * Stand-in for Minecraft's PanoramaRenderer: draws the spinning title panorama.
 */
package net.minecraft.client.renderer;

public class PanoramaRenderer {
}
