/*
 * Stand-in for Minecraft's CreativeModeTab: a tab of the creative inventory, its title, icon, kind
 * and the items it shows; Row says whether a tab sits above or below the item grid.
 */
package net.minecraft.world.item;

import java.util.Collection;
import java.util.List;

import net.minecraft.network.chat.Component;

public class CreativeModeTab {
    private final Component displayName;
    private final ItemStack iconItem;
    private final Type type;
    private final boolean alignedRight;
    private final List<ItemStack> displayItems;

    public CreativeModeTab(Component displayName, ItemStack iconItem, Type type, boolean alignedRight, List<ItemStack> displayItems) {
        this.displayName = displayName;
        this.iconItem = iconItem;
        this.type = type;
        this.alignedRight = alignedRight;
        this.displayItems = displayItems;
    }

    public Component getDisplayName() {
        return displayName;
    }

    public ItemStack getIconItem() {
        return iconItem;
    }

    public Type getType() {
        return type;
    }

    public boolean isAlignedRight() {
        return alignedRight;
    }

    public Collection<ItemStack> getDisplayItems() {
        return displayItems;
    }

    public enum Row {
        TOP,
        BOTTOM
    }

    public enum Type {
        CATEGORY,
        INVENTORY,
        HOTBAR,
        SEARCH
    }
}
