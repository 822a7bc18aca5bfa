/*
 * A drop-down that opens over a "more" tab. It redraws the tab's title as its header and lists the
 * given labels as clickable rows underneath. open copies the tab's position, size and title and
 * marks which index is current. render, click and rowCentre all work from that copied geometry, so
 * they only make sense after open has been called. A click on a row closes the menu, plays the
 * click sound and passes the row index to the onPick callback. A click anywhere else also closes
 * the menu.
 */
package elvifen.widget;

import java.util.List;
import java.util.function.IntConsumer;

import elvifen.compat.Draw;
import elvifen.compat.Tex;
import elvifen.compat.Ui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Drop-down menu that opens from a "more" tab and lists the given tab labels as rows
 * below the tab's header.
 */
public final class MoreTabMenu {
    /**
     * The panel frame is a nine-slice of this 534x96 texture. Its 58 px and 38 px side pins and 44
     * px caps are drawn at a quarter of their size.
     */
    private static final ResourceLocation TAB = Tex.id("elvifen:textures/gui/sprites/widget/tab_selected.png");
    private static final int TEX_W = 534, TEX_H = 96;
    private static final int PIN_LEFT = 58, PIN_RIGHT = 38, CAP = 44;
    private static final float SCALE = 0.25f;

    private static final int TEXT_COLOR = 0xFFFFFFFF;
    private static final int HOVER_FILL = 0x18FFFFFF;
    private static final int ACCENT = 0xFF4D8354;
    private static final int DIVIDER = 0xFF2B2724;

    private static final int ROW = 20;
    private static final int PAD_BOTTOM = 6;

    private final List<Component> labels;
    private final IntConsumer onPick;

    private boolean open;
    private int left, top, width, headerHeight;
    /**
     * -1 means no row gets the accent bar.
     */
    private int current = -1;
    private Component title = Component.empty();

    public MoreTabMenu(List<Component> labels, IntConsumer onPick) {
        this.labels = labels;
        this.onPick = onPick;
    }

    public boolean isOpen() {
        return open;
    }

    /**
     * Copies the tab geometry instead of holding on to the widget, so the menu stays where it was
     * opened even if the tab moves later.
     */
    public void open(AbstractWidget moreTab, int currentIndex) {
        this.left = moreTab.getX();
        this.top = moreTab.getY();
        this.width = moreTab.getWidth();
        this.headerHeight = moreTab.getHeight();
        this.title = moreTab.getMessage();
        this.current = currentIndex;
        this.open = true;
    }

    public void close() {
        open = false;
    }

    private int rowsTop() {
        return top + headerHeight;
    }

    private int bottom() {
        // The panel height covers the header, one 20 px row per label, 6 px of padding and the
        // scaled cap (Math.round(0.25 * 12) = 3). With 3 labels it ends 60 + 6 + 3 = 69 px below
        // rowsTop().
        return rowsTop() + labels.size() * ROW + PAD_BOTTOM + Math.round(SCALE * 12f);
    }

    private int rowAt(double mx, double my) {
        if (mx < left || mx >= left + width || my < rowsTop()) {
            return -1;
        }
        // Points above the rows were already rejected, so the division is never negative. A point
        // 45 px below rowsTop() gives row 2. The padding below the last row returns -1.
        int idx = (int) ((my - rowsTop()) / ROW);
        return idx < labels.size() ? idx : -1;
    }

    /**
     * GUI-space centre of the given row; only meaningful while the menu is open.
     */
    public int[] rowCentre(String labelText) {
        for (int i = 0; i < labels.size(); i++) {
            if (labels.get(i).getString().equals(labelText)) {
                return new int[]{left + width / 2, rowsTop() + i * ROW + ROW / 2};
            }
        }
        return null;
    }

    public boolean click(double mx, double my) {
        if (!open) {
            return false;
        }
        // The menu closes before the hit test, so any click while it is open dismisses it.
        open = false;
        int row = rowAt(mx, my);
        if (row >= 0) {
            Ui.click(Minecraft.getInstance().getSoundManager());
            onPick.accept(row);
            return true;
        }
        // A click that misses every row but lands on the header or the bottom padding still counts
        // as handled. Clicks outside the panel return false so the caller can process them.
        return mx >= left && mx < left + width && my >= top && my < bottom();
    }

    public void render(GuiGraphics g, int mx, int my) {
        if (!open) {
            return;
        }
        g.pose().pushPose();
        // Raises the drawing depth so the menu appears in front of widgets drawn at lower depth.
        g.pose().translate(0, 0, 400);

        Font font = Minecraft.getInstance().font;
        Draw.nineSlice(g, TAB, left, top, width, bottom() - top,
                TEX_W, TEX_H, PIN_LEFT, CAP, PIN_RIGHT, CAP, SCALE);

        int right = left + width;
        // Centres the title vertically in the header, using a 9 px text line plus a 1 px nudge.
        g.drawCenteredString(font, title, left + width / 2, top + (headerHeight - 9) / 2 + 1, TEXT_COLOR);

        int hovered = rowAt(mx, my);
        for (int i = 0; i < labels.size(); i++) {
            int ry = rowsTop() + i * ROW;
            // Each row gets a 1 px divider at its top edge, inset 6 px on both sides.
            g.fill(left + 6, ry, right - 6, ry + 1, DIVIDER);
            if (i == hovered) {
                g.fill(left + 2, ry + 1, right - 2, ry + ROW, HOVER_FILL);
            }
            if (i == current) {
                g.fill(left + 4, ry + 5, left + 6, ry + ROW - 4, ACCENT);
            }
            String label = labels.get(i).getString();
            // Text starts 10 px in, and 20 px of width is kept free. Longer labels are cut to fit
            // with "..." appended.
            if (font.width(label) > width - 20) {
                label = font.plainSubstrByWidth(label, width - 20 - font.width("...")) + "...";
            }
            g.drawString(font, label, left + 10, ry + 1 + (ROW - 9) / 2, TEXT_COLOR);
        }

        g.pose().popPose();
    }
}
