/*
 * Three small music buttons (previous, play/pause, next) placed beside a container screen, with
 * the first also painting a shared bar that shows the track title. update() recomputes visibility,
 * position, enabled state and the toggle label from the config and InventoryMusic. It runs on
 * construction and on every render, so the buttons follow the screen and the player state.
 */
package elvifen.widget;

import elvifen.config.ElviFenConfigManager;
import elvifen.mixin.client.AbstractContainerScreenAccessor;
import elvifen.util.InventoryMusic;
import elvifen.util.InventoryProfileChrome;
import elvifen.util.UiTheme;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.network.chat.Component;

public final class InventoryMusicButton extends Button {
    private final Screen screen;
    /**
     * 0 is previous, 1 toggles play and pause, and any other value is next.
     */
    private final int action;

    public InventoryMusicButton(Screen screen, int action) {
        super(0, 0, 22, 18,
                Component.translatable("elvifen.music." + (action == 0 ? "previous" : action == 1 ? "pause" : "next")),
                button -> {
                    if (action == 0) InventoryMusic.previous();
                    else if (action == 1) InventoryMusic.toggle();
                    else InventoryMusic.next();
                }, DEFAULT_NARRATION);
        this.screen = screen;
        this.action = action;
        update();
    }

    public void update() {
        visible = ElviFenConfigManager.useMusicPlayer() && InventoryProfileChrome.visible(screen);
        AbstractContainerScreenAccessor container = (AbstractContainerScreenAccessor) screen;
        // Buttons sit 22 pixels apart starting 348 pixels right of the container's left edge, and
        // lower on the creative screen.
        setPosition(container.elvifen$getLeftPos() + 222 + 126 + action * 22,
                container.elvifen$getTopPos() + (screen instanceof CreativeModeInventoryScreen ? 222 : 213));
        // Previous is disabled when InventoryMusic reports no earlier track.
        active = visible && (action != 0 || InventoryMusic.hasPrevious());
        // A hidden button drops focus so it cannot be activated from the keyboard.
        if (!visible) setFocused(false);
        if (action == 1) setMessage(Component.translatable("elvifen.music." + (!InventoryMusic.paused() && InventoryMusic.playing() ? "pause" : "play")));
    }

    @Override
    public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        update();
        if (!visible) return;
        // Undoes the per-button offset, so all three share the same left edge: the container's
        // left plus 222.
        int left = getX() - 126 - action * 22;
        int y = getY();
        Font font = Minecraft.getInstance().font;
        // The first button also draws the shared bar with the track title.
        if (action == 0) {
            // A 192-pixel bar holds the title on the left and the three 22-pixel buttons at
            // offsets 126, 148 and 170.
            graphics.fill(left, y, left + 192, y + 18, UiTheme.light() ? 0xffb0aaa5 : UiTheme.panel());
            graphics.fill(left + 190, y, left + 192, y + 18, UiTheme.edge());
            graphics.fill(left, y + 16, left + 192, y + 18, UiTheme.edge());
            graphics.fill(left, y, left + 2, y + 18, UiTheme.highlight());
            graphics.fill(left, y + 18, left + 192, y + 22, UiTheme.shadow());
            String title = InventoryMusic.title().getString();
            // Titles wider than 118 pixels are cut to 110 pixels plus an ellipsis, leaving room
            // before the first button.
            if (font.width(title) > 118) title = font.plainSubstrByWidth(title, 110) + "…";
            graphics.drawString(font, title, left + 9, y + 4, UiTheme.foreground(0xffe0e0e0), !UiTheme.light());
        }
        if (isHoveredOrFocused()) graphics.fill(getX(), y + 1, getX() + width - 2, y + 16, 0x22ffffff);
        String icon = action == 0 ? "previous" : action == 2 ? "next" : !InventoryMusic.paused() && InventoryMusic.playing() ? "pause" : "play";
        drawIcon(graphics, icon, getX() + 10, y + 3);
    }

    /**
     * Each '1' in the pattern is filled as a 2x2 block, so a 5-row icon is 10 pixels tall.
     * Starting at cx minus the row length centres it horizontally: a 5-column icon spans cx-5 to
     * cx+5.
     */
    private static void drawIcon(GuiGraphics gfx, String icon, int cx, int y) {
        String[] rows = switch (icon) {
            case "previous" -> new String[]{"10001", "10011", "10111", "10011", "10001"};
            case "next" -> new String[]{"10001", "11001", "11101", "11001", "10001"};
            case "pause" -> new String[]{"101", "101", "101", "101", "101"};
            default -> new String[]{"100", "110", "111", "110", "100"};
        };
        int x = cx - rows[0].length();
        for (int r = 0; r < rows.length; r++) for (int c = 0; c < rows[r].length(); c++)
            if (rows[r].charAt(c) == '1') gfx.fill(x + c * 2, y + r * 2, x + c * 2 + 2, y + r * 2 + 2, UiTheme.foreground(0xffe0e0e0));
    }
}
