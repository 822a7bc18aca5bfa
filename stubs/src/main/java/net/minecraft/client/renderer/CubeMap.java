/*
 * Stand-in for Minecraft's CubeMap: the six faces of the title panorama.
 */
package net.minecraft.client.renderer;

public class CubeMap {
}
