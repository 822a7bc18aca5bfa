/*
 * Adds a search box above a selection list that filters the list's entries in place. The full
 * entry list is captured when install runs. On every edit, the list's children are rebuilt from
 * that snapshot using the caller's text function, and the scroll resets to the top. When the
 * filter is cleared, the selected entry is centered again.
 */
package elvifen.util;

import java.util.ArrayList;
import java.util.Locale;
import java.util.function.Function;

import elvifen.compat.Widgets;
import elvifen.mixin.client.AbstractSelectionListAccessor;
import elvifen.mixin.client.ScreenAccessor;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Shared search/filter behavior for selection lists. */
public final class LegacyListSearch {
    private LegacyListSearch() {}

    @SuppressWarnings("unchecked")
    public static EditBox install(
            Screen screen, AbstractSelectionList list, Function<Object, String> text, int y, int width) {
        // This snapshot is the only source for filtering, so entries added to the list after
        // install are never shown by a search.
        ArrayList all = new ArrayList<>(list.children());
        EditBox search = new EditBox(Minecraft.getInstance().font, (screen.width - width) / 2, y,
                width, 20, Component.translatableWithFallback("gui.search", "Search"));
        search.setHint(Component.translatableWithFallback("gui.search_hint", "Search..."));
        search.setResponder(filter -> {
            // Matching is a case-insensitive substring test. A blank filter keeps every entry,
            // because every string contains the empty string.
            String normalized = filter.strip().toLowerCase(Locale.ROOT);
            Object selected = list.getSelected();
            // The list's own children are cleared and refilled, so the filter changes the list
            // itself rather than a copy.
            list.children().clear();
            for (Object entry : all)
                if (text.apply(entry).toLowerCase(Locale.ROOT).contains(normalized)) list.children().add(entry);
            list.setScrollAmount(0);
            if (normalized.isEmpty()) centerSelected(list);
        });
        return ((ScreenAccessor)screen).elvifen$addRenderableWidget(search);
    }

    /**
     * Scrolls so the selected row sits mid-list. For example, index 10, rows 24 high and a list
     * 200 high give 240 - 100 + 12 = 152. A negative result is clamped to 0, and nothing happens
     * when no entry is selected.
     */
    public static void centerSelected(AbstractSelectionList<?> list) {
        int index = list.children().indexOf(list.getSelected());
        if (index >= 0) {
            int entryHeight = ((AbstractSelectionListAccessor)list).elvifen$getDefaultEntryHeight();
            list.setScrollAmount(Math.max(0,index * entryHeight - Widgets.height(list) / 2 + entryHeight / 2));
        }
    }
}
