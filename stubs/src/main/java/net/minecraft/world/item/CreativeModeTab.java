/*
 * Stand-in for Minecraft's CreativeModeTab: a tab of the creative inventory; Row says whether a tab
 * sits above or below the item grid.
 */
package net.minecraft.world.item;

public class CreativeModeTab {
    public enum Row {
        TOP,
        BOTTOM
    }
}
