/*
 * Stand-in for Minecraft's Items: the items the code names.
 */
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;

public final class Items {
    public static final Item COMMAND_BLOCK = new Item(ResourceLocation.withDefaultNamespace("command_block"), 64);
    public static final Item DIAMOND = new Item(ResourceLocation.withDefaultNamespace("diamond"), 64);
    public static final Item EMERALD = new Item(ResourceLocation.withDefaultNamespace("emerald"), 64);
    public static final Item GOLD_INGOT = new Item(ResourceLocation.withDefaultNamespace("gold_ingot"), 64);
    public static final Item NETHERITE_INGOT = new Item(ResourceLocation.withDefaultNamespace("netherite_ingot"), 64);
    public static final Item AIR = new Item(ResourceLocation.withDefaultNamespace("air"), 64);
    public static final Item IRON_INGOT = new Item(ResourceLocation.withDefaultNamespace("iron_ingot"), 64);
    public static final Item OBSIDIAN = new Item(ResourceLocation.withDefaultNamespace("obsidian"), 64);
    public static final Item OAK_LOG = new Item(ResourceLocation.withDefaultNamespace("oak_log"), 64);
    /**
     * The sword, fishing rod, elytra and shield get no max damage here, so their stacks are not
     * damageable, unlike Minecraft, where all four wear out.
     */
    public static final Item DIAMOND_SWORD = new Item(ResourceLocation.withDefaultNamespace("diamond_sword"), 1);
    public static final Item COOKED_BEEF = new Item(ResourceLocation.withDefaultNamespace("cooked_beef"), 64);
    public static final Item REDSTONE = new Item(ResourceLocation.withDefaultNamespace("redstone"), 64);
    public static final Item ELYTRA = new Item(ResourceLocation.withDefaultNamespace("elytra"), 1, EquipmentSlot.CHEST);
    public static final Item FISHING_ROD = new Item(ResourceLocation.withDefaultNamespace("fishing_rod"), 1);
    public static final Item GLASS_PANE = new Item(ResourceLocation.withDefaultNamespace("glass_pane"), 64);
    public static final Item MAP = new Item(ResourceLocation.withDefaultNamespace("map"), 64);
    public static final Item PAPER = new Item(ResourceLocation.withDefaultNamespace("paper"), 64);
    public static final Item SHIELD = new Item(ResourceLocation.withDefaultNamespace("shield"), 1, EquipmentSlot.OFFHAND);

    private Items() {
    }
}
