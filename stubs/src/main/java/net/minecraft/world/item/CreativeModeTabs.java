/*
 * Stand-in for Minecraft's CreativeModeTabs: the creative tabs in order; building blocks is the
 * default.
 */
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.network.chat.Component;

public final class CreativeModeTabs {
    private static final CreativeModeTab BUILDING_BLOCKS = new CreativeModeTab(Component.translatable("itemGroup.buildingBlocks"),
            new ItemStack(Items.OAK_LOG), CreativeModeTab.Type.CATEGORY, false, List.of(new ItemStack(Items.OAK_LOG), new ItemStack(Items.OBSIDIAN)));
    /**
     * Only five tabs here, each category tab showing two fixed items; Minecraft has more tabs and
     * fills each from its item generator.
     */
    private static final List<CreativeModeTab> TABS = List.of(
            BUILDING_BLOCKS,
            new CreativeModeTab(Component.translatable("itemGroup.ingredients"), new ItemStack(Items.IRON_INGOT), CreativeModeTab.Type.CATEGORY, false,
                    List.of(new ItemStack(Items.IRON_INGOT), new ItemStack(Items.REDSTONE))),
            new CreativeModeTab(Component.translatable("itemGroup.hotbar"), new ItemStack(Items.PAPER), CreativeModeTab.Type.HOTBAR, true, List.of()),
            new CreativeModeTab(Component.translatable("itemGroup.search"), new ItemStack(Items.PAPER), CreativeModeTab.Type.SEARCH, true, List.of()),
            new CreativeModeTab(Component.translatable("itemGroup.inventory"), new ItemStack(Items.PAPER), CreativeModeTab.Type.INVENTORY, true, List.of()));

    private CreativeModeTabs() {
    }

    public static List<CreativeModeTab> tabs() {
        return TABS;
    }

    public static CreativeModeTab getDefaultTab() {
        return BUILDING_BLOCKS;
    }
}
