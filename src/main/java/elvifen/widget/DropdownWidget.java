/*
 * A combo box that shows the current value from a supplier and, while expanded, draws a list that
 * the owning screen must paint separately through renderDropdownOverlay and feed clicks to through
 * clickOverlayAt. The list is placed so the selected row lies over the closed widget, clamped to
 * the screen, and it grows out of that row over OPEN_SECONDS. A static field tracks the one
 * expanded dropdown, so opening one closes any other. A choice writes through the consumer and
 * then calls the valueSelected hook.
 */
package elvifen.widget;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import elvifen.compat.Draw;
import elvifen.compat.Tex;
import elvifen.compat.Ui;
import elvifen.compat.input.MouseButtonEvent;
import elvifen.util.UiTheme;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class DropdownWidget<T> extends AbstractWidget {

    private static final int HOVER_COLOR = 0x18FFFFFF;
    private static final int TEXT_COLOR = 0xFFFFFFFF;
    private static final int ARROW_COLOR = 0xFFAAAAAA;
    private static final int ACCENT_COLOR = 0xFF4D8354;
    private static final int SEPARATOR_COLOR = 0xFF2F2F2F;
    private static final float OPEN_SECONDS = 0.1F;
    private static final ResourceLocation DROPDOWN_BG =
            Tex.id("elvifen:textures/gui/dropdown_bg.png");
    private static final int DROPDOWN_BG_WIDTH = 248;
    private static final int DROPDOWN_BG_HEIGHT = 30;

    private final List<T> values;
    /**
     * Formats the value shown on the closed widget; listFormatter formats the rows, and both start
     * as the constructor's formatter.
     */
    private Function<T, Component> valueFormatter;

    private Function<T, Component> listFormatter;
    private final Supplier<T> currentValue;
    private final Consumer<T> setValue;
    private boolean expanded = false;
    /**
     * Recomputed on every overlay frame from the mouse position; -1 means no row is under the
     * mouse.
     */
    private int hoveredIndex = -1;
    /**
     * Zero means no animation is running, and openProgress then reports the list as fully open.
     */
    private long expandedAtNs = 0L;

    /**
     * Shared by every dropdown whatever its value type, so at most one of them is tracked as open.
     */
    private static DropdownWidget<?> expandedDropdown = null;

    private static final int ROW_GAP = 3;
    private static final int LIST_PADDING = 6;

    private int rowStride() {
        return this.rowHeight() + ROW_GAP;
    }

    /**
     * Rows, the gaps between them and padding at both ends. For example, 4 values with height 30
     * give 4*30 + 3*3 + 12 = 141.
     */
    private int listHeight() {
        return this.values.size() * this.rowHeight()
                + Math.max(0, this.values.size() - 1) * ROW_GAP
                + LIST_PADDING * 2;
    }

    private int rowHeight() {
        return this.height;
    }

    /**
     * Falls back to row 0 when the current value is not in the list, which includes a null current
     * value.
     */
    private int selectedIndex() {
        T current = this.currentValue.get();
        for (int i = 0; i < this.values.size(); i++) {
            if (this.values.get(i).equals(current)) return i;
        }
        return 0;
    }

    /**
     * Shifts the list up so the selected row starts at the widget's y. For example, y=100,
     * selected index 2 and height 30 give 100 - 66 - 6 = 28, and row 2 then starts at 28 + 6 + 66
     * = 100. The list is then moved up to fit above the screen bottom and clamped at 0, so a list
     * taller than the screen runs off the bottom.
     */
    private int listTop() {
        final int listHeight = this.listHeight();
        int top = this.getY() - this.selectedIndex() * this.rowStride() - LIST_PADDING;
        final int screenHeight = Minecraft.getInstance().getWindow().getGuiScaledHeight();
        if (top + listHeight > screenHeight) top = screenHeight - listHeight;
        return Math.max(0, top);
    }

    /**
     * Quadratic ease-out over OPEN_SECONDS: halfway through (t = 0.5) the list is 1 - 0.25 = 0.75
     * open, and it saturates at 1.
     */
    private float openProgress() {
        if (this.expandedAtNs == 0L) return 1.0F;
        final float t = (System.nanoTime() - this.expandedAtNs) / 1_000_000_000.0F / OPEN_SECONDS;
        if (t >= 1.0F) return 1.0F;
        return 1.0F - (1.0F - t) * (1.0F - t);
    }

    public static DropdownWidget<?> getExpandedDropdown() {
        return expandedDropdown;
    }

    /**
     * Closes the tracked dropdown without a click sound, for screens that dismiss it from outside.
     */
    public static void clearExpandedDropdown() {
        if (expandedDropdown != null) {
            expandedDropdown.expanded = false;
            expandedDropdown.expandedAtNs = 0L;
            expandedDropdown = null;
        }
    }

    public DropdownWidget(int x, int y, int width, int height, Supplier<T> currentValue,
                          Consumer<T> setValue, List<T> values,
                          Function<T, Component> valueFormatter) {
        super(x, y, width, height, Component.empty());
        this.values = values;
        this.valueFormatter = valueFormatter;
        this.listFormatter = valueFormatter;
        this.currentValue = currentValue;
        this.setValue = setValue;
    }

    public void setListFormatter(Function<T, Component> formatter) {
        this.listFormatter = formatter;
    }

    public void setValueFormatter(Function<T, Component> formatter) {
        this.valueFormatter = formatter;
    }

    /**
     * Measures plain text, so a label that has to be cut loses its styling and comes back as a
     * plain literal ending in "...". Labels that fit, or a width of 0 or less, are returned
     * unchanged.
     */
    private static Component fit(Font font, Component text, int maxWidth) {
        final String plain = text.getString();
        if (maxWidth <= 0 || font.width(plain) <= maxWidth) return text;
        final String ellipsis = "...";
        final String cut = font.plainSubstrByWidth(
                plain, Math.max(0, maxWidth - font.width(ellipsis)));
        return Component.literal(cut + ellipsis);
    }

    @Override
    public void renderWidget(final GuiGraphics guiGraphics, final int mouseX, final int mouseY,
                             final float partialTick) {
        final Font font = Minecraft.getInstance().font;
        final T currentValue = this.currentValue.get();
        final Component displayText = this.valueFormatter.apply(currentValue);

        Draw.nineSlice(guiGraphics, DROPDOWN_BG,
                this.getX(), this.getY(), this.width, this.height,
                DROPDOWN_BG_WIDTH, DROPDOWN_BG_HEIGHT,
                2, 2, 2, 6, 1.0F);

        final int textY = this.getY() + (this.height - font.lineHeight) / 2;
        // Twenty pixels of width are kept free for the left margin and the arrow drawn at the
        // right edge.
        guiGraphics.drawString(font, fit(font, displayText, this.width - 20),
                this.getX() + 6, textY, UiTheme.foreground(TEXT_COLOR));

        final int arrowX = this.getX() + this.width - 12;
        final int arrowY = this.getY() + this.height / 2;
        // Three rows of 1, 3 and 5 pixels form an up-pointing triangle while open; the else branch
        // draws them 5, 3, 1 for a down-pointing one.
        if (this.expanded) {
            guiGraphics.fill(arrowX + 2, arrowY - 2, arrowX + 3, arrowY - 1, ARROW_COLOR);
            guiGraphics.fill(arrowX + 1, arrowY - 1, arrowX + 4, arrowY, ARROW_COLOR);
            guiGraphics.fill(arrowX, arrowY, arrowX + 5, arrowY + 1, ARROW_COLOR);
        } else {
            guiGraphics.fill(arrowX, arrowY - 2, arrowX + 5, arrowY - 1, ARROW_COLOR);
            guiGraphics.fill(arrowX + 1, arrowY - 1, arrowX + 4, arrowY, ARROW_COLOR);
            guiGraphics.fill(arrowX + 2, arrowY, arrowX + 3, arrowY + 1, ARROW_COLOR);
        }
    }

    public void renderDropdownOverlay(final GuiGraphics guiGraphics, final int mouseX,
                                       final int mouseY) {
        if (!this.expanded) return;

        guiGraphics.pose().pushPose();
        // Moved forward in z so the list draws over widgets rendered after this one; popPose at
        // the end undoes it.
        guiGraphics.pose().translate(0.0F, 0.0F, 400.0F);

        final Font font = Minecraft.getInstance().font;
        final T currentValue = this.currentValue.get();
        final int fullHeight = this.listHeight();
        final int listTop = this.listTop();
        final int listBottom = listTop + fullHeight;

        // The list grows out of the row the closed widget occupies.
        final int anchorTop = Math.max(listTop, Math.min(this.getY(), listBottom - this.rowHeight()));
        final int anchorBottom = anchorTop + this.rowHeight();
        final float rest = 1.0F - this.openProgress();
        // At rest = 1 the box covers only the anchor row, and at rest = 0 it covers the full list;
        // top and bottom are interpolated between those.
        final int top = listTop + Math.round((anchorTop - listTop) * rest);
        final int bottom = listBottom - Math.round((listBottom - anchorBottom) * rest);

        final int left = this.getX();
        final int right = this.getX() + this.width;
        Draw.nineSlice(guiGraphics, DROPDOWN_BG,
                left, top, right - left, bottom - top,
                DROPDOWN_BG_WIDTH, DROPDOWN_BG_HEIGHT,
                2, 2, 2, 6, 1.0F);
        // The inner fill spans top+2 to bottom-6, so it is skipped while the box is too short to
        // give a positive height.
        if (bottom - top > 8) {
            guiGraphics.fill(left + 2, top + 2, right - 2, bottom - 6,
                    UiTheme.light() ? UiTheme.panel() : 0xFF393633);
        }

        // Hit-testing uses the full list geometry, not the animated box. A y inside a gap yields
        // -1: with stride 33, an offset of 31 gives 31 % 33 = 31, which is at least the row height
        // of 30.
        this.hoveredIndex = -1;
        if (mouseX >= this.getX() + 2 && mouseX < this.getX() + this.width - 2
                && mouseY >= listTop + LIST_PADDING && mouseY < listBottom - LIST_PADDING) {
            this.hoveredIndex = (mouseY - listTop - LIST_PADDING) / this.rowStride();
            if ((mouseY - listTop - LIST_PADDING) % this.rowStride() >= this.rowHeight()) {
                this.hoveredIndex = -1;
            }
        }

        for (int i = 0; i < this.values.size(); i++) {
            final int itemY = listTop + LIST_PADDING + i * this.rowStride();
            // Rows are clipped to the animated box, and rows entirely outside it are skipped.
            final int rowTop = Math.max(itemY, top + LIST_PADDING);
            final int rowBottom = Math.min(itemY + this.rowHeight(), bottom - LIST_PADDING);
            if (rowBottom <= rowTop) continue;

            if (i == this.hoveredIndex) {
                guiGraphics.fill(left + 3, rowTop, right - 3, rowBottom, HOVER_COLOR);
            }

            final boolean selected = this.values.get(i).equals(currentValue);
            if (selected) {
                // A 2-pixel accent bar inset 4 pixels from the row's top and bottom, also clipped
                // to the visible part of the row.
                final int accentTop = Math.max(itemY + 4, rowTop);
                final int accentBottom = Math.min(itemY + this.rowHeight() - 4, rowBottom);
                if (accentBottom > accentTop) {
                    guiGraphics.fill(left + 4, accentTop, left + 6, accentBottom, ACCENT_COLOR);
                }
            }

            // ROW_GAP / 2 is integer 1, so the divider sits 2 pixels above the row, in the middle
            // of the 3-pixel gap.
            final int dividerY = itemY - ROW_GAP / 2 - 1;
            if (i > 0 && dividerY >= top + LIST_PADDING && dividerY < bottom - LIST_PADDING) {
                guiGraphics.fill(left + 10, dividerY, right - 10, dividerY + 1,
                        UiTheme.light() ? UiTheme.edge() : SEPARATOR_COLOR);
            }

            // Labels appear only once their row is fully uncovered, so text pops in rather than
            // being drawn half clipped.
            if (rowBottom - rowTop >= this.rowHeight()) {
                final Component itemText = fit(font, this.listFormatter.apply(this.values.get(i)), this.width - 20);
                final int itemTextY = itemY + (this.rowHeight() - font.lineHeight) / 2;
                guiGraphics.drawString(font, itemText, this.getX() + 10, itemTextY,
                        UiTheme.foreground(TEXT_COLOR), !UiTheme.light());
            }
        }

        guiGraphics.pose().popPose();
    }

    /**
     * Returns true when the click is used. Clicks on the padding or in a row gap are swallowed and
     * keep the list open. A row click applies that value, plays a sound and closes the list. A
     * click on the closed widget's row outside the list just closes it. Any other click closes it
     * and returns false so the screen can pass the click on.
     */
    public boolean clickOverlayAt(double mouseX, double mouseY) {
        if (!this.active || !this.visible || !this.expanded) return false;
        final int dropdownY = this.listTop();
        final int dropdownHeight = this.listHeight();
        if (mouseX >= this.getX() && mouseX < this.getX() + this.width
                && mouseY >= dropdownY && mouseY < dropdownY + dropdownHeight) {
            if (mouseX < this.getX() + 2 || mouseX >= this.getX() + this.width - 2
                    || mouseY < dropdownY + LIST_PADDING
                    || mouseY >= dropdownY + dropdownHeight - LIST_PADDING)
                return true;
            if ((mouseY - dropdownY - LIST_PADDING) % this.rowStride() >= this.rowHeight())
                return true;
            // The index comes from the same full-list geometry as the hover test, so a click
            // selects the row that was highlighted.
            final int index = (int) ((mouseY - dropdownY - LIST_PADDING) / this.rowStride());
            if (index >= 0 && index < this.values.size()) {
                T newValue = this.values.get(index);
                this.setValue.accept(newValue);
                valueSelected(newValue);
                Ui.click(Minecraft.getInstance().getSoundManager());
            }
            this.expanded = false;
            this.expandedAtNs = 0L;
            expandedDropdown = null;
            return true;
        } else if (mouseX >= this.getX() && mouseX < this.getX() + this.width
                && mouseY >= this.getY() && mouseY < this.getY() + this.height) {

            this.expanded = false;
            this.expandedAtNs = 0L;
            expandedDropdown = null;
            Ui.click(Minecraft.getInstance().getSoundManager());
            return true;
        } else {

            this.expanded = false;
            this.expandedAtNs = 0L;
            expandedDropdown = null;
            return false;
        }
    }

    @Override
    public boolean mouseClicked(double clickX, double clickY, int clickButton) {
        final MouseButtonEvent mouseButtonEvent = new MouseButtonEvent(clickX, clickY, clickButton);
        if (this.active && this.visible) {
            double mouseX = mouseButtonEvent.x();
            double mouseY = mouseButtonEvent.y();

            // While open, every click goes through the overlay logic, including clicks far outside
            // the widget, which collapse it.
            if (this.expanded) {
                return this.clickOverlayAt(mouseX, mouseY);
            } else if (mouseX >= this.getX() && mouseX < this.getX() + this.width
                    && mouseY >= this.getY() && mouseY < this.getY() + this.height) {

                // The other dropdown's fields are reset directly rather than through collapse(),
                // because the static field is set to this widget just below.
                if (expandedDropdown != null && expandedDropdown != this) {
                    expandedDropdown.expanded = false;
                    expandedDropdown.expandedAtNs = 0L;
                }

                this.expanded = true;
                this.expandedAtNs = System.nanoTime();
                expandedDropdown = this;
                Ui.click(Minecraft.getInstance().getSoundManager());
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public void onClick(double clickX, double clickY) {
    }

    @Override
    public boolean isMouseOver(double mouseX, double mouseY) {
        if (!this.active || !this.visible) {
            return false;
        } else if (this.expanded) {

            // While open, the hover area is the union of the closed widget and the list, so the
            // screen keeps routing events here.
            final int top = Math.min(this.getY(), this.listTop());
            final int bottom = Math.max(this.getY() + this.height,
                    this.listTop() + this.listHeight());
            return mouseX >= this.getX() && mouseX < this.getX() + this.width
                    && mouseY >= top && mouseY < bottom;
        } else {

            return mouseX >= this.getX() && mouseX < this.getX() + this.width
                    && mouseY >= this.getY() && mouseY < this.getY() + this.height;
        }
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    /**
     * Opens the list from code, without the click sound that a mouse click plays.
     */
    public void openDropdown() {
        if (!this.active || !this.visible) return;

        if (expandedDropdown != null && expandedDropdown != this) {
            expandedDropdown.collapse();
        }

        this.expanded = true;
        this.expandedAtNs = System.nanoTime();
        expandedDropdown = this;
    }

    public void collapse() {
        this.expanded = false;
        this.expandedAtNs = 0L;
        if (expandedDropdown == this) {
            expandedDropdown = null;
        }
    }

    protected void valueSelected(T value) {
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narrationOutput) {
        this.defaultButtonNarrationText(narrationOutput);
    }

    /**
     * Right-aligns the widget in the area, caps its width at the 248-pixel texture width and fixes
     * its height at 30, centred vertically. For example, an area 300 wide and 40 high gives width
     * 248, x = areaX + 52 and y = areaY + 5. The row height follows, because it is read from
     * height.
     */
    public void applyLayout(int areaX, int areaY, int areaWidth, int areaHeight) {
        int drawWidth = Math.min(areaWidth, DROPDOWN_BG_WIDTH);
        int drawHeight = DROPDOWN_BG_HEIGHT;
        int drawX = areaX + areaWidth - drawWidth;
        int drawY = areaY + (areaHeight - drawHeight) / 2;
        this.setPosition(drawX, drawY);
        this.setWidth(drawWidth);
        this.height = drawHeight;
    }
}
