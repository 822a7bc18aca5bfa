/*
 * Stand-in for Minecraft's Items: the items the code names.
 */
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;

public final class Items {
    public static final Item AIR = new Item(ResourceLocation.withDefaultNamespace("air"), 64);
    public static final Item IRON_INGOT = new Item(ResourceLocation.withDefaultNamespace("iron_ingot"), 64);
    public static final Item OBSIDIAN = new Item(ResourceLocation.withDefaultNamespace("obsidian"), 64);
    public static final Item OAK_LOG = new Item(ResourceLocation.withDefaultNamespace("oak_log"), 64);
    public static final Item DIAMOND_SWORD = new Item(ResourceLocation.withDefaultNamespace("diamond_sword"), 1);
    public static final Item COOKED_BEEF = new Item(ResourceLocation.withDefaultNamespace("cooked_beef"), 64);
    public static final Item REDSTONE = new Item(ResourceLocation.withDefaultNamespace("redstone"), 64);

    private Items() {
    }
}
