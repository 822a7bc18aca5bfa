/*
 * Draws custom art over the statistics screen when custom screens are enabled: its three tab
 * buttons, the slot and header backgrounds, and the sort arrows. Each draw method returns true
 * when it painted the element and false when it drew nothing.
 */
package elvifen.util;

import java.util.List;

import elvifen.compat.Draw;
import elvifen.compat.Tex;
import elvifen.compat.Ui;
import elvifen.config.ElviFenConfigManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.achievement.StatsScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public final class StatisticsArt {
    private static final ResourceLocation PANEL = Tex.id("elvifen:textures/gui/container/generic_27.png");

    private StatisticsArt() {
    }

    /**
     * Identifies a tab by matching the widget's text against the translated general, items and
     * mobs labels, giving 0, 1 or 2. Returns -1 when nothing matches or the screen is not a
     * StatsScreen.
     */
    public static int legacyTab(AbstractWidget current) {
        if (!ElviFenConfigManager.isCustomScreens() || !(Ui.current() instanceof StatsScreen)) return -1;
        String[] keys = {"stat.generalButton", "stat.itemsButton", "stat.mobsButton"};
        for (int index = 0; index < keys.length; index++) if (current.getMessage().getString().equals(Component.translatable(keys[index]).getString())) return index;
        return -1;
    }

    public static boolean drawLegacyTab(GuiGraphics guiGraphics, AbstractWidget current) {
        int tab = legacyTab(current);
        if (tab < 0) return false;
        if (tab == 0) WidgetSkin.drawTabHeader(guiGraphics, 0, 0, Minecraft.getInstance().getWindow().getGuiScaledWidth());
        boolean selected = false;
        // Infers the active tab from the type of the first entry in the first selection list on
        // the screen: general is 0, mobs is 2, and anything else, including an empty list, is 1.
        // With no selection list at all, no tab is selected.
        List<? extends GuiEventListener> children = Ui.current().children();
        for (GuiEventListener child : children) if (child instanceof AbstractSelectionList<?> list) {
            Object entry = list.children().isEmpty() ? null : list.children().get(0);
            int activeTab = entry instanceof StatsGeneralEntry ? 0 : entry instanceof StatsMobEntry ? 2 : 1;
            selected = tab == activeTab;
            break;
        }
        int y = current.getY() + (selected ? WidgetSkin.tabSelectedDrop() : 0);
        WidgetSkin.draw(guiGraphics, Tex.minecraft("widget/tab" + (selected ? "_selected" : "")), current.getX(), y, current.getWidth(), current.getHeight(), 0xFFFFFFFF);
        guiGraphics.drawCenteredString(Minecraft.getInstance().font, current.getMessage(), current.getX() + current.getWidth() / 2, y + 8, 0xFFFFFFFF);
        return true;
    }

    public static boolean draw(GuiGraphics guiGraphics, ResourceLocation sprite, int x, int y, int width, int height) {
        if (!(Minecraft.getInstance().screen instanceof StatsScreen) || !ElviFenConfigManager.isCustomScreens() || !"minecraft".equals(sprite.getNamespace())) return false;
        switch (sprite.getPath()) {
            // Stretches the 36x36 region at (42, 143) of the 424x472 panel texture over the slot.
            case "container/slot" -> Draw.texStretch(guiGraphics, PANEL, x, y, width, height, 42f, 143f, 36, 36, 424, 472);
            case "statistics/header" -> WorkstationArt.outsetSlot(guiGraphics, x, y, width, height);
            case "statistics/sort_up", "statistics/sort_down" -> {
                boolean ascending = sprite.getPath().endsWith("sort_up");
                // The arrow's size is at most 3 and is also limited by half the width and by the
                // height, with zero as the floor. Example: width 9 and height 9 give min(3, min(4,
                // 8)) = 3.
                int size = Math.max(0, Math.min(3, Math.min((width - 1) / 2, height - 1)));
                // Centres the size + 1 arrow rows vertically.
                int top = y + (height - size - 1) / 2;
                for (int row = 0; row <= size; row++) {
                    // sort_up widens row by row and sort_down narrows. Each row is 2 * span + 1
                    // pixels wide around x + width / 2, so size 3 gives rows of 1, 3, 5 and 7
                    // pixels.
                    int span = ascending ? row : size - row;
                    guiGraphics.fill(x + width / 2 - span, top + row, x + width / 2 + span + 1, top + row + 1, 0xFF649F6C);
                }
            }
            // Any other minecraft sprite is left undrawn and reported as false.
            default -> {
                return false;
            }
        }
        return true;
    }
}
