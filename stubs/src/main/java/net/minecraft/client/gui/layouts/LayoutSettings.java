/*
 * Stand-in for Minecraft's LayoutSettings: where a child sits in the cell its layout gives it,
 * as a fraction of the spare room across (0 left, 0.5 centre, 1 right) and down.
 */
package net.minecraft.client.gui.layouts;

public interface LayoutSettings {
    LayoutSettings alignHorizontallyCenter();

    LayoutSettings alignVerticallyMiddle();

    LayoutSettings copy();

    LayoutSettingsImpl getExposed();

    static LayoutSettings defaults() {
        return new LayoutSettingsImpl();
    }

    class LayoutSettingsImpl implements LayoutSettings {
        public float xAlignment;
        public float yAlignment;

        @Override
        public LayoutSettings alignHorizontallyCenter() {
            xAlignment = 0.5F;
            return this;
        }

        @Override
        public LayoutSettings alignVerticallyMiddle() {
            yAlignment = 0.5F;
            return this;
        }

        @Override
        public LayoutSettings copy() {
            LayoutSettingsImpl copy = new LayoutSettingsImpl();
            copy.xAlignment = xAlignment;
            copy.yAlignment = yAlignment;
            return copy;
        }

        @Override
        public LayoutSettingsImpl getExposed() {
            return this;
        }

        /** Where an element of this size starts in a cell from start, size long. */
        int place(float alignment, int start, int size, int element) {
            return start + Math.round((size - element) * alignment);
        }
    }
}
