/*
 * Checks the screen type and config to decide when the inventory extras show, and how far the
 * effect list shifts down for them.
 */
package elvifen.util;

import elvifen.compat.RecipeBookAccess;
import elvifen.config.ElviFenConfigManager;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;

public final class InventoryProfileChrome {
    private InventoryProfileChrome() {}

    public static boolean visible(Screen screen) {
        if (!(screen instanceof InventoryScreen) || !ElviFenConfigManager.useInventoryScreen()) {
            return false;
        }
        RecipeBookComponent book = RecipeBookAccess.get(screen);
        // Shown only while no recipe book is found or it is hidden.
        return book == null || !book.isVisible();
    }

    public static int effectTopOffset(Screen screen) {
        // The 23-pixel offset applies whether or not the recipe book is open.
        return screen instanceof InventoryScreen && ElviFenConfigManager.useInventoryScreen() ? 23 : 0;
    }
}
