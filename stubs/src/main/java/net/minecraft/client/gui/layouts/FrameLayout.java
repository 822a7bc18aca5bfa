/*
 * Stand-in for Minecraft's FrameLayout: children stacked in one frame, as large as the largest
 * child and at least its minimum size; each child is placed in the frame by its settings
 * (centred unless told otherwise).
 */
package net.minecraft.client.gui.layouts;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class FrameLayout extends AbstractLayout {
    private final List<ChildContainer> children = new ArrayList<>();
    private int minWidth;
    private int minHeight;
    private final LayoutSettings defaultChildLayoutSettings = LayoutSettings.defaults().alignHorizontallyCenter().alignVerticallyMiddle();

    public FrameLayout() {
        this(0, 0, 0, 0);
    }

    public FrameLayout(int x, int y, int width, int height) {
        super(x, y, width, height);
        setMinDimensions(width, height);
    }

    public FrameLayout setMinDimensions(int minWidth, int minHeight) {
        return setMinWidth(minWidth).setMinHeight(minHeight);
    }

    public FrameLayout setMinWidth(int minWidth) {
        this.minWidth = minWidth;
        return this;
    }

    public FrameLayout setMinHeight(int minHeight) {
        this.minHeight = minHeight;
        return this;
    }

    public LayoutSettings defaultChildLayoutSetting() {
        return defaultChildLayoutSettings.copy();
    }

    public <T extends LayoutElement> T addChild(T child) {
        return addChild(child, defaultChildLayoutSetting());
    }

    public <T extends LayoutElement> T addChild(T child, LayoutSettings settings) {
        children.add(new ChildContainer(child, settings));
        return child;
    }

    @Override
    public void arrangeElements() {
        super.arrangeElements();
        int frameWidth = minWidth;
        int frameHeight = minHeight;
        for (ChildContainer child : children) {
            frameWidth = Math.max(frameWidth, child.element.getWidth());
            frameHeight = Math.max(frameHeight, child.element.getHeight());
        }
        width = frameWidth;
        height = frameHeight;
        for (ChildContainer child : children) {
            // No padding is applied, as these settings carry none, unlike Minecraft's
            // LayoutSettings.
            LayoutSettings.LayoutSettingsImpl place = child.settings.getExposed();
            child.element.setX(place.place(place.xAlignment, getX(), width, child.element.getWidth()));
            child.element.setY(place.place(place.yAlignment, getY(), height, child.element.getHeight()));
        }
    }

    @Override
    public void visitChildren(Consumer<LayoutElement> visitor) {
        children.forEach(child -> visitor.accept(child.element));
    }

    private record ChildContainer(LayoutElement element, LayoutSettings settings) {
    }
}
