/*
 * Stand-in for Minecraft's BannerPattern: a banner pattern's texture and name.
 */
package net.minecraft.world.level.block.entity;

import net.minecraft.resources.ResourceLocation;

public record BannerPattern(ResourceLocation assetId, String translationKey) {
}
