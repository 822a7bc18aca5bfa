/*
 * Stand-in for Minecraft's Items: the items the code names.
 */
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;

public final class Items {
    public static final Item AIR = new Item(ResourceLocation.withDefaultNamespace("air"), 64);

    private Items() {
    }
}
