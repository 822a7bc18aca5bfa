/*
 * A fixed 100x24 button drawn as a tab through WidgetSkin. A selected tab uses the selected
 * texture and is shifted down by WidgetSkin.tabSelectedDrop. When modern tabs are enabled, the tab
 * placed at x = 14 also draws the shared header strip across the full screen width before drawing
 * itself.
 */
package elvifen.widget;

import elvifen.compat.Tex;
import elvifen.util.WidgetSkin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class WorldEditorTab extends Button {
    private final boolean selected;

    public WorldEditorTab(Component message, boolean selected, OnPress onPress) {
        super(0, 0, 100, 24, message, onPress, DEFAULT_NARRATION);
        this.selected = selected;
    }

    @Override
    public void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The tab at the left offset also draws the shared header strip.
        if (this.getX() == 14 && WidgetSkin.modernTabs())
            WidgetSkin.drawTabHeader(g, 0, this.getY(), Minecraft.getInstance().getWindow().getGuiScaledWidth());

        // Only the selected tab is pushed down; the others draw at their own y.
        int y = this.getY() + (this.selected ? WidgetSkin.tabSelectedDrop() : 0);
        // Picks "widget/tab" or "widget/tab_selected" from the minecraft namespace.
        WidgetSkin.draw(g, Tex.minecraft("widget/tab" + (this.selected ? "_selected" : "")),
                this.getX(), y, this.getWidth(), this.getHeight(), 0xFFFFFFFF);
        Font font = Minecraft.getInstance().font;
        // The label moves together with the tab body, 8 px below its drawn top.
        g.drawCenteredString(font, this.getMessage(), this.getX() + this.getWidth() / 2, y + 8, 0xFFFFFFFF);
    }
}
