/*
 * Layout of screens shown embedded as a tab of another screen. A screen's search box is its first
 * visible EditBox; placeSearchBox moves it to the top of the embedded area, centred, and listTop
 * puts the lists just below it (or below the screen's own header when it has no search box). The
 * bottom band is the footer height of the screen's HeaderAndFooterLayout: the host initialises the
 * screen that much taller, so the screen's own footer falls below the visible area and its list
 * reaches down to it. sinkLists puts the lists under every other widget, drawn first and asked
 * last for input, so buttons and search boxes that overlap a list stay on top of it.
 */
package elvifen.util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import elvifen.mixin.client.ScreenAccessor;

import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.layouts.HeaderAndFooterLayout;
import net.minecraft.client.gui.screens.Screen;

/** Search box, list and footer placement for embedded screens. */
public final class EmbeddedListLayout {
    /** The search box sits 6 px from the top, at most 200 px wide; lists start 10 px below it. */
    private static final int SEARCH_TOP = 6;
    private static final int SEARCH_MAX_WIDTH = 200;
    private static final int SEARCH_SIDE_MARGIN = 16;
    private static final int SEARCH_GAP = 10;

    private EmbeddedListLayout() {
    }

    /** The footer height of the screen's layout, or 0 when it has none. */
    public static int bottomBand(Screen screen) {
        HeaderAndFooterLayout layout = layout(screen);
        return layout == null ? 0 : layout.getFooterHeight();
    }

    public static boolean isSearchBoxPlaced(Screen screen) {
        EditBox search = searchBox(screen);
        return search == null || search.getY() == SEARCH_TOP && search.getWidth() == searchWidth(screen)
                && search.getX() == (screen.width - searchWidth(screen)) / 2;
    }

    /** A click outside the focused search box takes the focus from it. */
    public static void clearSearchFocusOutside(Screen screen, double x, double y) {
        EditBox search = searchBox(screen);
        if (search == null || !search.isFocused() || search.isMouseOver(x, y)) return;
        search.setFocused(false);
        if (screen.getFocused() == search) screen.setFocused(null);
    }

    public static void placeSearchBox(Screen screen) {
        EditBox search = searchBox(screen);
        if (search == null) return;
        // For a screen 400 wide: 200 px at x 100, y 6.
        int width = searchWidth(screen);
        search.setWidth(width);
        search.setPosition((screen.width - width) / 2, SEARCH_TOP);
    }

    /** 10 px below the search box (36 for a 20 px box), else the layout's header height, else 0. */
    public static int listTop(Screen screen) {
        EditBox search = searchBox(screen);
        if (search != null) return search.getY() + search.getHeight() + SEARCH_GAP;
        HeaderAndFooterLayout layout = layout(screen);
        return layout == null ? 0 : layout.getHeaderHeight();
    }

    public static void sinkLists(Screen screen) {
        ScreenAccessor access = (ScreenAccessor) screen;
        List<GuiEventListener> children = access.elvifen$getChildren();
        List<Renderable> renderables = access.elvifen$getRenderables();
        List<AbstractSelectionList<?>> lists = new ArrayList<>();
        for (GuiEventListener child : children) {
            if (child instanceof AbstractSelectionList<?> list) lists.add(list);
        }
        // Each list keeps its order among the lists; only lists already in a collection go back in.
        for (int i = lists.size() - 1; i >= 0; i--) {
            if (renderables.remove(lists.get(i))) renderables.add(0, lists.get(i));
        }
        for (AbstractSelectionList<?> list : lists) {
            children.remove(list);
            children.add(list);
        }
    }

    private static EditBox searchBox(Screen screen) {
        for (GuiEventListener child : screen.children()) {
            if (child instanceof EditBox box && box.visible) return box;
        }
        return null;
    }

    private static int searchWidth(Screen screen) {
        return Math.min(SEARCH_MAX_WIDTH, screen.width - SEARCH_SIDE_MARGIN * 2);
    }

    /** The first HeaderAndFooterLayout field up the screen's class chain that holds one. */
    private static HeaderAndFooterLayout layout(Screen screen) {
        for (Class<?> type = screen.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() != HeaderAndFooterLayout.class) continue;
                try {
                    field.setAccessible(true);
                    Object layout = field.get(screen);
                    if (layout != null) return (HeaderAndFooterLayout) layout;
                } catch (ReflectiveOperationException | RuntimeException ignored) {
                    // An unreadable field is passed over.
                }
            }
        }
        return null;
    }
}
