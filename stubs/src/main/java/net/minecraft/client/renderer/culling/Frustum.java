/*
 * Stand-in for Minecraft's Frustum: the part of the world the camera sees.
 */
package net.minecraft.client.renderer.culling;

public class Frustum {
}
