/*
 * Stand-in for Minecraft's LinearLayout: children in a row or a column, spacing apart. The row is
 * as tall (the column as wide) as its largest child, and each child is placed across it by its
 * settings.
 */
package net.minecraft.client.gui.layouts;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class LinearLayout extends AbstractLayout {
    private final Orientation orientation;
    private final List<ChildContainer> children = new ArrayList<>();
    private final LayoutSettings defaultChildLayoutSettings = LayoutSettings.defaults();
    private final int minWidth;
    private final int minHeight;
    private int spacing;

    public LinearLayout(int width, int height, Orientation orientation) {
        super(0, 0, width, height);
        this.minWidth = width;
        this.minHeight = height;
        this.orientation = orientation;
    }

    public static LinearLayout horizontal() {
        return new LinearLayout(0, 0, Orientation.HORIZONTAL);
    }

    public static LinearLayout vertical() {
        return new LinearLayout(0, 0, Orientation.VERTICAL);
    }

    public LinearLayout spacing(int spacing) {
        this.spacing = spacing;
        return this;
    }

    public LayoutSettings newCellSettings() {
        return defaultChildLayoutSettings.copy();
    }

    public LayoutSettings defaultCellSetting() {
        return defaultChildLayoutSettings;
    }

    public <T extends LayoutElement> T addChild(T child) {
        return addChild(child, newCellSettings());
    }

    public <T extends LayoutElement> T addChild(T child, LayoutSettings settings) {
        children.add(new ChildContainer(child, settings));
        return child;
    }

    @Override
    public void arrangeElements() {
        super.arrangeElements();
        boolean across = orientation == Orientation.HORIZONTAL;
        int length = 0;
        int thickness = 0;
        for (ChildContainer child : children) {
            if (length > 0) length += spacing;
            length += across ? child.element.getWidth() : child.element.getHeight();
            thickness = Math.max(thickness, across ? child.element.getHeight() : child.element.getWidth());
        }
        width = Math.max(minWidth, across ? length : thickness);
        height = Math.max(minHeight, across ? thickness : length);
        int at = across ? getX() : getY();
        for (ChildContainer child : children) {
            LayoutElement element = child.element;
            // As in this FrameLayout, no padding is applied, unlike Minecraft's layout settings.
            LayoutSettings.LayoutSettingsImpl place = child.settings.getExposed();
            if (across) {
                element.setX(at);
                element.setY(place.place(place.yAlignment, getY(), height, element.getHeight()));
                at += element.getWidth() + spacing;
            } else {
                element.setY(at);
                element.setX(place.place(place.xAlignment, getX(), width, element.getWidth()));
                at += element.getHeight() + spacing;
            }
        }
    }

    @Override
    public void visitChildren(Consumer<LayoutElement> visitor) {
        children.forEach(child -> visitor.accept(child.element));
    }

    public enum Orientation {
        HORIZONTAL,
        VERTICAL
    }

    private record ChildContainer(LayoutElement element, LayoutSettings settings) {
    }
}
