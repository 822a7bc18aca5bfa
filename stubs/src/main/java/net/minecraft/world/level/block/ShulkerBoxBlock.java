/*
 * Stand-in for Minecraft's ShulkerBoxBlock: a shulker box, undyed (null colour) or dyed.
 */
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.DyeColor;

public class ShulkerBoxBlock extends Block {
    private final DyeColor color;

    public ShulkerBoxBlock(DyeColor color) {
        super(ResourceLocation.withDefaultNamespace(color == null ? "shulker_box" : color.getName() + "_shulker_box"));
        this.color = color;
    }

    public DyeColor getColor() {
        return color;
    }
}
