/*
 * Swaps cycle buttons for DropdownWidget instances that mirror them. get builds or reuses a
 * dropdown keyed by the button object, copies the button's position, size, active and visible
 * state onto it on every call, and routes picks back through the button's setValue and change
 * callback. updateScreen ties the whole cache to the current screen, collapsing and discarding
 * every dropdown once another screen is shown.
 */
package elvifen.util;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import elvifen.compat.Widgets;
import elvifen.mixin.client.CommandOutputAccessor;
import elvifen.mixin.client.CycleDropdownAccessor;
import elvifen.widget.DropdownWidget;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractCommandBlockEditScreen;

/**
 * Cache of dropdowns replacing cycle buttons, stored per source button. The
 * cache is cleared when the screen changes, and an entry is rebuilt when its
 * button's option list changes.
 */
public final class CycleDropdowns {
    /**
     * Pairs a dropdown with the snapshot of option values it was built from, so that a changed
     * option list can be detected.
     */
    private record Entry(List<?> values, DropdownWidget<?> widget) {
    }

    /**
     * Keyed by reference identity, so two buttons never share a dropdown even if they compare
     * equal.
     */
    private static final Map<CycleButton<?>, Entry> widgets = new IdentityHashMap<>();
    /**
     * The screen the cached dropdowns were built for, compared by reference in updateScreen.
     */
    private static Screen owner;

    private CycleDropdowns() {
    }

    public static void updateScreen() {
        Screen current = Minecraft.getInstance().screen;
        if (owner != current) {
            for (Entry entry : widgets.values()) {
                entry.widget().collapse();
            }
            widgets.clear();
            owner = current;
        }
    }

    public static <T> DropdownWidget<T> get(CycleButton<T> button) {
        updateScreen();
        Screen screen = Minecraft.getInstance().screen;
        // Null tells the caller to keep the plain cycle button: skinning is off, it is the command
        // block output button, it holds a Boolean outside command block screens, or it has fewer
        // than two options.
        if (!WidgetSkin.skinCurrentScreen()) {
            return null;
        }
        boolean command = screen instanceof AbstractCommandBlockEditScreen;
        if (command && button == ((CommandOutputAccessor) screen).elvifen$outputButton()) {
            return null;
        }
        if (!command && button.getValue() instanceof Boolean) {
            return null;
        }
        CycleDropdownAccessor<T> source = (CycleDropdownAccessor<T>) button;
        List<T> values = source.elvifen$values().getSelectedList();
        if (values.size() < 2) {
            return null;
        }
        Entry entry = widgets.get(button);
        if (entry == null || !entry.values().equals(values)) {
            if (entry != null) {
                entry.widget().collapse();
            }
            // The snapshot kept in the entry is what later equals checks compare against, so a
            // change to the button's list forces a rebuild.
            List<T> owned = List.copyOf(values);
            DropdownWidget<T> fresh = new DropdownWidget<>(0, 0, 1, 1, button::getValue,
                value -> {
                    // Selections are ignored while the source button is
                    // disabled or hidden.
                    if (button.active && button.visible) {
                        button.setValue(value);
                        source.elvifen$onChange().onValueChange(button, value);
                    }
                }, owned, source::elvifen$label);
            fresh.setListFormatter(source.elvifen$valueLabel());
            // The selected value is shown with the value labels only on world editor dialogs and
            // LAN screens.
            if (WorldEditorStyle.isDialog(screen) || LanScreenStyle.isLan(screen)) {
                fresh.setValueFormatter(source.elvifen$valueLabel());
            }
            entry = new Entry(owned, fresh);
            widgets.put(button, entry);
        }
        DropdownWidget<T> widget = (DropdownWidget<T>) entry.widget();
        widget.setPosition(button.getX(), button.getY());
        Widgets.size(widget, button.getWidth(), button.getHeight());
        widget.active = button.active;
        widget.visible = button.visible;
        // Collapsing here keeps an open list from staying over a control that has just been
        // disabled or hidden.
        if (!widget.active || !widget.visible) {
            widget.collapse();
        }
        return widget;
    }
}
