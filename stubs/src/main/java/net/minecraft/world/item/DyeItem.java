/*
 * Stand-in for Minecraft's DyeItem: a dye of one colour.
 */
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;

public class DyeItem extends Item {
    private final DyeColor dyeColor;

    public DyeItem(DyeColor dyeColor) {
        super(ResourceLocation.withDefaultNamespace(dyeColor.getName() + "_dye"), 64);
        this.dyeColor = dyeColor;
    }

    public DyeColor getDyeColor() {
        return dyeColor;
    }
}
