/*
 * Gives callers that hold an untyped screen reference access to the creative inventory's tab
 * pages: page index and count, switching pages, and a tab's visibility, column and row on the
 * current page. Every method casts its argument, so passing anything but a
 * CreativeModeInventoryScreen throws ClassCastException.
 */
package elvifen.platform;

import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.world.item.CreativeModeTab;

public final class NativeCreativePages {
    private static CreativeModeInventoryScreen screen(Object source) { return (CreativeModeInventoryScreen) source; }

    public static int[] pages(Object source) {
        CreativeModeInventoryScreen screen = screen(source);
        // Returns the current index and the page count, for example {1, 3} on the second of three
        // pages. It returns null when there is one page or none.
        return screen.pages.size() > 1 ? new int[] { screen.pages.indexOf(screen.getCurrentPage()), screen.pages.size() } : null;
    }

    public static void switchTo(Object source, int index) {
        CreativeModeInventoryScreen screen = screen(source);
        // index must lie between 0 and the page count minus one, otherwise get throws.
        screen.setCurrentPage(screen.pages.get(index));
    }

    public static boolean visible(Object source, CreativeModeTab tab) {
        return screen(source).getCurrentPage().getVisibleTabs().contains(tab);
    }

    public static int column(Object source, CreativeModeTab tab) { return screen(source).getCurrentPage().getColumn(tab); }

    public static CreativeModeTab.Row row(Object source, CreativeModeTab tab) {
        // A tab not on the top row of the current page is reported as BOTTOM.
        return screen(source).getCurrentPage().isTop(tab) ? CreativeModeTab.Row.TOP : CreativeModeTab.Row.BOTTOM;
    }
}
