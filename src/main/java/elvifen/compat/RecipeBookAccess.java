/*
 * Finds the vanilla recipe book for whatever screen is showing. Any RecipeUpdateListener supplies
 * its component, visibility comes from that component, and the button position is computed from
 * the container's left edge and the screen height, read through mixin accessors. Screens that do
 * not match yield null or false instead of throwing.
 */
package elvifen.compat;

import elvifen.mixin.client.AbstractContainerScreenAccessor;
import elvifen.mixin.client.ScreenAccessor;

import net.minecraft.client.gui.navigation.ScreenPosition;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.AbstractFurnaceScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;
import net.minecraft.client.gui.screens.recipebook.RecipeUpdateListener;

/**
 * Access to a screen's vanilla recipe book.
 */
public final class RecipeBookAccess {
    private RecipeBookAccess() {
    }

    /**
     * A null or unrelated object fails the instanceof test, so null is returned.
     */
    public static RecipeBookComponent get(final Object screen) {
        if (screen instanceof RecipeUpdateListener handler) {
            return handler.getRecipeBookComponent();
        }
        return null;
    }

    /**
     * Whether the book is open.
     *
     * @param screen what is on screen
     * @return true while the recipe book panel is showing
     */
    public static boolean isOpen(final Object screen) {
        RecipeBookComponent component = get(screen);
        return component != null && component.isVisible();
    }

    /**
     * Where the vanilla recipe button sits for this screen, or
     * null when the screen has none.
     *
     * @param screen what is on screen
     * @return the button's top-left, or null
     */
    public static ScreenPosition buttonPos(final Object screen) {
        // The screen must be both a container screen, which supplies leftPos, and a recipe
        // listener.
        if (!(screen instanceof AbstractContainerScreen<?> handler)
                || !(screen instanceof RecipeUpdateListener)) {
            return null;
        }
        int left = ((AbstractContainerScreenAccessor) handler).elvifen$getLeftPos();
        int height = ((ScreenAccessor) handler).elvifen$getHeight();
        // InventoryScreen is checked before the furnace case, and other screens get the default
        // offset. With left 100 and height 240, an inventory screen gives (204, 98) and a furnace
        // screen gives (120, 71).
        if (screen instanceof InventoryScreen) {
            return new ScreenPosition(left + 104, height / 2 - 22);
        }
        if (screen instanceof AbstractFurnaceScreen) {
            return new ScreenPosition(left + 20, height / 2 - 49);
        }
        return new ScreenPosition(left + 5, height / 2 - 49);
    }

}
