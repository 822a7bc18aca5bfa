/*
 * Stand-in for Minecraft's AbstractSelectionList: a scrolling column of entries, itemHeight apart,
 * with a selected entry. A click reaches the entry under the mouse; scrolling moves the list by
 * half a row per step, kept between 0 and the last row.
 */
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.CommonComponents;

public abstract class AbstractSelectionList<E extends AbstractSelectionList.Entry<E>> extends AbstractContainerWidget {
    protected final Minecraft minecraft;
    protected final int itemHeight;
    private final List<E> children = new ArrayList<>();
    protected boolean centerListVertically = true;
    protected int headerHeight;
    private double scrollAmount;
    private E selected;
    private E hovered;

    public AbstractSelectionList(Minecraft minecraft, int width, int height, int y, int itemHeight) {
        super(0, y, width, height, CommonComponents.EMPTY);
        this.minecraft = minecraft;
        this.itemHeight = itemHeight;
    }

    public int getRowWidth() {
        return 220;
    }

    /** The entry under the mouse at the last render, or null. */
    protected final E getHovered() {
        return hovered;
    }

    public E getSelected() {
        return selected;
    }

    public void setSelected(E entry) {
        selected = entry;
    }

    public E getFirstElement() {
        return children.get(0);
    }

    @Override
    public List<E> children() {
        return children;
    }

    protected void clearEntries() {
        children.clear();
        selected = null;
    }

    public void replaceEntries(Collection<E> entries) {
        clearEntries();
        entries.forEach(this::addEntry);
    }

    protected E getEntry(int index) {
        return children.get(index);
    }

    protected int addEntry(E entry) {
        children.add(entry);
        entry.list = this;
        return children.size() - 1;
    }

    protected void addEntryToTop(E entry) {
        children.add(0, entry);
        entry.list = this;
    }

    protected boolean removeEntry(E entry) {
        if (entry == selected) selected = null;
        return children.remove(entry);
    }

    protected int getItemCount() {
        return children.size();
    }

    protected boolean isSelectedItem(int index) {
        return children.get(index) == selected;
    }

    protected final E getEntryAtPosition(double mouseX, double mouseY) {
        int half = getRowWidth() / 2;
        int center = getX() + width / 2;
        int row = (int) Math.floor((mouseY - getY() - headerHeight + scrollAmount - 4) / itemHeight);
        if (mouseX < center - half || mouseX > center + half || mouseY < getY() || mouseY >= getBottom()) return null;
        return row >= 0 && row < children.size() ? children.get(row) : null;
    }

    public void updateSize(int width, net.minecraft.client.gui.layouts.HeaderAndFooterLayout layout) {
        updateSizeAndPosition(width, layout.getContentHeight(), layout.getHeaderHeight());
    }

    public void updateSizeAndPosition(int width, int height, int y) {
        setSize(width, height);
        setY(y);
        setScrollAmount(scrollAmount);
    }

    protected int getMaxPosition() {
        return children.size() * itemHeight + headerHeight;
    }

    public double getScrollAmount() {
        return scrollAmount;
    }

    public void setScrollAmount(double amount) {
        scrollAmount = Math.max(0, Math.min(amount, getMaxScroll()));
    }

    public int getMaxScroll() {
        return Math.max(0, getMaxPosition() - (height - 4));
    }

    protected int getScrollbarPosition() {
        return getX() + width / 2 + getRowWidth() / 2 + 6;
    }

    public int getRowLeft() {
        return getX() + width / 2 - getRowWidth() / 2 + 2;
    }

    public int getRowRight() {
        return getRowLeft() + getRowWidth();
    }

    protected int getRowTop(int index) {
        return getY() + 4 - (int) scrollAmount + index * itemHeight + headerHeight;
    }

    protected int getRowBottom(int index) {
        return getRowTop(index) + itemHeight;
    }

    protected void ensureVisible(E entry) {
        int top = getRowTop(children.indexOf(entry));
        if (top - getY() - 4 < 0) setScrollAmount(scrollAmount + top - getY() - 4);
        int bottom = getBottom() - top - itemHeight;
        if (bottom < 0) setScrollAmount(scrollAmount - bottom);
    }

    /**
     * Unlike Minecraft, this stub handles no scrollbar drag or header click and passes on any
     * mouse button; only a click that an entry under the mouse takes returns true.
     */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!isMouseOver(mouseX, mouseY)) return false;
        E entry = getEntryAtPosition(mouseX, mouseY);
        if (entry != null && entry.mouseClicked(mouseX, mouseY, button)) {
            setFocused(entry);
            setDragging(true);
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        setScrollAmount(scrollAmount - scrollY * itemHeight / 2.0);
        return true;
    }

    @Override
    public void setFocused(net.minecraft.client.gui.components.events.GuiEventListener listener) {
        super.setFocused(listener);
    }

    /**
     * Unlike Minecraft, no scissor area or scrollbar is drawn here, so a row that is partly
     * outside the list is still drawn whole.
     */
    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderListBackground(graphics);
        renderListItems(graphics, mouseX, mouseY, partialTick);
        renderListSeparators(graphics);
    }

    /**
     * Empty in this stub; Minecraft draws the list background texture here.
     */
    protected void renderListBackground(GuiGraphics graphics) {
    }

    /**
     * Empty in this stub; Minecraft draws the header and footer separators here.
     */
    protected void renderListSeparators(GuiGraphics graphics) {
    }

    protected void renderListItems(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        hovered = isMouseOver(mouseX, mouseY) ? getEntryAtPosition(mouseX, mouseY) : null;
        for (int i = 0; i < children.size(); i++) {
            int top = getRowTop(i);
            if (getRowBottom(i) >= getY() && top <= getBottom()) {
                renderItem(graphics, mouseX, mouseY, partialTick, i, getRowLeft(), top, getRowWidth(), itemHeight - 4);
            }
        }
    }

    /**
     * Minecraft also draws a selection outline when isSelectedItem holds for the row; this stub
     * draws no highlight for the selected entry.
     */
    protected void renderItem(GuiGraphics graphics, int mouseX, int mouseY, float partialTick, int index, int left, int top, int width, int height) {
        E entry = children.get(index);
        entry.renderBack(graphics, index, top, left, width, height, mouseX, mouseY, entry == getEntryAtPosition(mouseX, mouseY), partialTick);
        entry.render(graphics, index, top, left, width, height, mouseX, mouseY, entry == getEntryAtPosition(mouseX, mouseY), partialTick);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
    }

    public abstract static class Entry<E extends Entry<E>> implements net.minecraft.client.gui.components.events.GuiEventListener {
        AbstractSelectionList<E> list;

        public abstract void render(GuiGraphics graphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean hovering, float partialTick);

        public void renderBack(GuiGraphics graphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean hovering, float partialTick) {
        }

        @Override
        public void setFocused(boolean focused) {
        }

        @Override
        public boolean isFocused() {
            return list != null && list.getFocused() == this;
        }

        @Override
        public boolean isMouseOver(double mouseX, double mouseY) {
            return list != null && list.getEntryAtPosition(mouseX, mouseY) == this;
        }
    }
}
