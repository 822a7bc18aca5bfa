/*
 * Resizes and rearranges the slots of the remaining container screens, and draws their background.
 * size() fixes the panel at 212×260. layout() moves every slot by its role: added tray, player
 * inventory, beacon payment, crafter grid, the first two slots, and the rest in columns.
 * background() draws the panel, the title and a frame at each moved slot position, so it relies on
 * layout() having run.
 */
package elvifen.util;

import elvifen.mixin.client.AbstractContainerScreenAccessor;
import elvifen.mixin.client.SlotAccessor;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.BeaconMenu;
import net.minecraft.world.inventory.CrafterMenu;
import net.minecraft.world.inventory.Slot;

/** Workstation-style size, slot placement and background for the remaining container screens. */
public final class RemainingContainerArt {
    private RemainingContainerArt() {
    }

    public static boolean enabled(Object screen) {
        return ContainerFeatures.enabled(screen);
    }

    public static void size(AbstractContainerScreen<?> screen) {
        AbstractContainerScreenAccessor accessor = (AbstractContainerScreenAccessor) screen;
        accessor.elvifen$setImageWidth(212);
        accessor.elvifen$setImageHeight(260);
    }

    public static void layout(AbstractContainerScreen<?> screen) {
        AbstractContainerMenu menu = ((AbstractContainerScreenAccessor) screen).elvifen$getMenu();
        Inventory inventory = Minecraft.getInstance().player.getInventory();
        // Becomes the index of the first tray slot, or the slot count when there is no tray.
        int workstation = menu.slots.size();
        // The last six slots are the added tray when it is present.
        if (workstation > 0 && menu.slots.get(workstation - 1) instanceof JuxtBinSlot)
            workstation -= 6;
        for (int index = 0; index < menu.slots.size(); index++) {
            Slot slot = menu.slots.get(index);
            if (index >= workstation) {
                int tray = index - workstation;
                // Tray slots 0 to 4 stack at x 9 at the listed heights. Tray slot 5 sits at (37,
                // 149).
                move(slot, tray == 5 ? 37 : 9,
                        tray == 5 ? 149 : new int[]{149, 169, 189, 209, 231}[tray]);
            } else if (slot.container == inventory) {
                int logical = slot.getContainerSlot();
                // The hotbar forms a row at y 231 with a 19-pixel step. Main slots fill three rows
                // from y 172, 18 apart. Logical slot 20 is column 2, row 1, which gives (75, 190).
                if (logical < 9) move(slot, 37 + logical * 19, 231);
                else if (logical < 36)
                    move(slot, 37 + ((logical - 9) % 9) * 19,
                            172 + ((logical - 9) / 9) * 18);
            } else if (menu instanceof BeaconMenu) {
                // The beacon's single payment slot.
                move(slot, 112, 119);
            } else if (menu instanceof CrafterMenu) {
                // A 3×3 grid from (48, 44) with a 19-pixel step, so index 5 lands at (86, 63). Any
                // slot after the grid goes to (151, 63).
                if (index < 9) move(slot, 48 + (index % 3) * 19, 44 + (index / 3) * 19);
                else move(slot, 151, 63);
            } else if (index < 2) {
                // The second slot moves 22 pixels down while the first slot is active.
                move(slot, 78, 45 + (index == 1 && menu.slots.get(0).isActive() ? 22 : 0));
            } else {
                // The count without the 36 inventory slots and the first two is spread over three
                // rows, with at least one column. With workstation 47 this gives 3 columns, and
                // index 5 lands at (99, 64).
                int columns = Math.max(1, (workstation - 38) / 3);
                move(slot, 99 + ((index - 2) % columns) * 19,
                        45 + ((index - 2) / columns) * 19);
            }
        }
    }

    private static void move(Slot slot, int x, int y) {
        ((SlotAccessor) slot).elvifen$setX(x);
        ((SlotAccessor) slot).elvifen$setY(y);
    }

    public static void background(AbstractContainerScreen<?> screen, GuiGraphics guiGraphics) {
        AbstractContainerScreenAccessor accessor = (AbstractContainerScreenAccessor) screen;
        int left = accessor.elvifen$getLeftPos(), top = accessor.elvifen$getTopPos();
        WorkstationArt.background(guiGraphics, left, top, 140, null);
        guiGraphics.drawString(Minecraft.getInstance().font, screen.getTitle(),
                left + 11, top + 11, UiTheme.foreground(0xFFE0DCD7), false);
        Inventory inventory = Minecraft.getInstance().player.getInventory();
        // Frames are drawn only for active container slots outside the tray, offset by 1 pixel to
        // surround the slot.
        for (Slot slot : accessor.elvifen$getMenu().slots)
            if (slot.container != inventory && !(slot instanceof JuxtBinSlot)
                    && slot.isActive())
                WorkstationArt.slot(guiGraphics, left + slot.x - 1, top + slot.y - 1);
    }
}
