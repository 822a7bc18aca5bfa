/*
 * Stand-in for Minecraft's OptionsList: the list of an options screen, filling the room between
 * the screen's header and footer. Each row holds one big widget (310 wide) or two small ones
 * (150 wide, 160 apart), centred on the screen; rows made from options remember which widget
 * shows which option.
 */
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsSubScreen;

public class OptionsList extends ContainerObjectSelectionList<OptionsList.Entry> {
    private static final int BIG_BUTTON_WIDTH = 310;
    private static final int DEFAULT_ITEM_HEIGHT = 25;
    private final OptionsSubScreen screen;

    public OptionsList(Minecraft minecraft, int width, OptionsSubScreen screen) {
        super(minecraft, width, screen.layout.getContentHeight(), screen.layout.getHeaderHeight(), DEFAULT_ITEM_HEIGHT);
        this.centerListVertically = false;
        this.screen = screen;
    }

    public void addBig(OptionInstance<?> option) {
        addEntry(OptionEntry.big(minecraft.options, option, screen));
    }

    public void addSmall(OptionInstance<?>... options) {
        for (int i = 0; i < options.length; i += 2) {
            addEntry(OptionEntry.small(minecraft.options, options[i], i + 1 < options.length ? options[i + 1] : null, screen));
        }
    }

    public void addSmall(List<AbstractWidget> widgets) {
        for (int i = 0; i < widgets.size(); i += 2) {
            addSmall(widgets.get(i), i + 1 < widgets.size() ? widgets.get(i + 1) : null);
        }
    }

    public void addSmall(AbstractWidget left, AbstractWidget right) {
        addEntry(Entry.small(left, right, screen));
    }

    @Override
    public int getRowWidth() {
        return BIG_BUTTON_WIDTH;
    }

    /** The widget showing this option, or null when no row was made from it. */
    public AbstractWidget findOption(OptionInstance<?> option) {
        for (Entry entry : children()) {
            if (entry instanceof OptionEntry optionEntry) {
                AbstractWidget widget = optionEntry.options.get(option);
                if (widget != null) return widget;
            }
        }
        return null;
    }

    public static class Entry extends ContainerObjectSelectionList.Entry<Entry> {
        private final List<AbstractWidget> children;
        private final Screen screen;

        Entry(List<AbstractWidget> children, Screen screen) {
            this.children = List.copyOf(children);
            this.screen = screen;
        }

        public static Entry small(AbstractWidget left, AbstractWidget right, Screen screen) {
            List<AbstractWidget> widgets = new ArrayList<>();
            widgets.add(left);
            if (right != null) widgets.add(right);
            return new Entry(widgets, screen);
        }

        /** Places the widgets side by side from the left edge of a 310-wide row centred on the screen. */
        @Override
        public void render(GuiGraphics graphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean hovering, float partialTick) {
            int x = screen.width / 2 - BIG_BUTTON_WIDTH / 2;
            for (AbstractWidget widget : children) {
                widget.setPosition(x, top);
                widget.render(graphics, mouseX, mouseY, partialTick);
                x += 160;
            }
        }

        @Override
        public List<? extends GuiEventListener> children() {
            return children;
        }

        @Override
        public List<? extends NarratableEntry> narratables() {
            return children;
        }
    }

    protected static class OptionEntry extends Entry {
        final Map<OptionInstance<?>, AbstractWidget> options;

        private OptionEntry(Map<OptionInstance<?>, AbstractWidget> options, Screen screen) {
            super(List.copyOf(options.values()), screen);
            this.options = options;
        }

        public static OptionEntry big(Options options, OptionInstance<?> option, Screen screen) {
            Map<OptionInstance<?>, AbstractWidget> widgets = new LinkedHashMap<>();
            widgets.put(option, option.createButton(options, 0, 0, BIG_BUTTON_WIDTH));
            return new OptionEntry(widgets, screen);
        }

        public static OptionEntry small(Options options, OptionInstance<?> left, OptionInstance<?> right, Screen screen) {
            Map<OptionInstance<?>, AbstractWidget> widgets = new LinkedHashMap<>();
            widgets.put(left, left.createButton(options));
            if (right != null) widgets.put(right, right.createButton(options));
            return new OptionEntry(widgets, screen);
        }
    }
}
