/*
 * Stand-in for Minecraft's RenderSystem: the render state; drawing does nothing here.
 */
package com.mojang.blaze3d.systems;

public final class RenderSystem {
}
