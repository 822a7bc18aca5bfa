/*
 * Stand-in for Trinkets' TrinketScreenManager: update keeps the mouse position, and drawBackground
 * frames every trinket slot of the open container screen, the one under the mouse lighter.
 */
package eu.pb4.trinkets.impl.client;

import eu.pb4.trinkets.impl.slots.TrinketSlot;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.Slot;

public final class TrinketScreenManager {
    private static float mouseX, mouseY;

    private TrinketScreenManager() {
    }

    public static void update(float x, float y) {
        mouseX = x;
        mouseY = y;
    }

    public static void drawBackground(GuiGraphics graphics) {
        if (!(Minecraft.getInstance().screen instanceof AbstractContainerScreen<?> screen)) return;
        for (Slot slot : screen.getMenu().slots) {
            if (!(slot instanceof TrinketSlot)) continue;
            int x = screen.getGuiLeft() + slot.x - 1, y = screen.getGuiTop() + slot.y - 1;
            boolean hovered = mouseX >= x && mouseX < x + 18 && mouseY >= y && mouseY < y + 18;
            graphics.fill(x, y, x + 18, y + 18, hovered ? 0xFFC6C6C6 : 0xFF8B8B8B);
        }
    }
}
