/*
 * Builds an Inv screen whose RecipeBookComponent carries the test Page, fills it with one-recipe
 * collections and checks which recipe each grid cell yields under clicks, the filter, search text,
 * the wheel and scrollbar drags. start sets up the host and screen, renders once and stores the
 * grid's top-left corner; choose clicks a cell centre and reads the page's last clicked recipe.
 * Filter, search and wheel changes are followed by render before the next choose. The scroll
 * position is static in CustomInventoryRecipeBook, so Inv clears it on each init.
 */
package elvifen.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import elvifen.compat.input.MouseButtonEvent;
import elvifen.mixin.client.AbstractContainerScreenAccessor;
import elvifen.mixin.client.RecipeBookComponentAccessor;
import elvifen.mixin.client.RecipeBookPageAccessor;
import host.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.StateSwitchingButton;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.gui.screens.recipebook.*;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.crafting.RecipeHolder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The inventory screen with the custom book, driven as the game does: a click reaches the vanilla book first and then
 * the custom handler (InventoryScreenMarkerMixin), render ends with the custom book (InventoryScreenMixin), and the page
 * hands new collections to it (RecipeBookPageSizingMixin). The test's page and screen stand in for those injecting
 * mixins; the accessors are applied by the agent.
 */
class CustomInventoryRecipeBookTest {
    @TempDir
    Path game;
    /**
     * Set by start and used by choose and render; each test gets a new screen.
     */
    Inv screen;
    /**
     * The grid's top-left corner in screen coordinates, set once start has rendered the screen.
     */
    int gridX, gridY;

    /**
     * Each name becomes its own collection with one recipe, and only the recipe named by craftable
     * is marked craftable; null leaves every one uncraftable. Collections keep list order, which
     * is the order the grid shows them in.
     */
    private RecipeBookPageAccessor start(List<String> names, String craftable) {
        Host.start(game, "1.21.1", "elvifen");
        Minecraft mc = new Minecraft(game.toFile());
        List<RecipeCollection> all = new ArrayList<>();
        for (String name : names) {
            RecipeHolder<?> recipe = new RecipeHolder<>(ResourceLocation.withDefaultNamespace(name), null);
            RecipeCollection collection = new RecipeCollection(List.of(recipe));
            collection.setCraftable(recipe, name.equals(craftable));
            all.add(collection);
        }
        screen = new Inv(all);
        mc.setScreen(screen);
        render();
        // The grid starts 221 + 2 px right of and 24 + 30 px below the screen's corner.
        gridX = ((AbstractContainerScreenAccessor) screen).elvifen$getLeftPos() + 221 + 2;
        gridY = ((AbstractContainerScreenAccessor) screen).elvifen$getTopPos() + 24 + 30;
        return (RecipeBookPageAccessor) book().elvifen$getRecipeBookPage();
    }

    private RecipeBookComponentAccessor book() {
        return (RecipeBookComponentAccessor) screen.book;
    }

    private void render() {
        screen.render(new GuiGraphics(Minecraft.getInstance()), 0, 0, 0);
    }

    /** Clicks the middle of a grid cell and names the recipe the book chose there. */
    private String choose(int column, int row) {
        // Cells are 21 px apart and the +10 hits a cell's middle, so column 3, row 0 is clicked at
        // gridX + 73, gridY + 10. Empty cells give null, as the asserts on them show.
        screen.mouseClicked(gridX + column * 21 + 10, gridY + row * 21 + 10, 0);
        RecipeHolder<?> chosen = book().elvifen$getRecipeBookPage().getLastClickedRecipe();
        return chosen == null ? null : chosen.id().getPath();
    }

    @Test
    void aRecipeIsChosenFromItsGridCellAndTheFilterAndSearchNarrowTheGrid() {
        RecipeBookPageAccessor page = start(List.of("oak_planks", "stick", "crafting_table", "torch", "chest"), "torch");
        assertEquals("torch", choose(3, 0));
        assertEquals("oak_planks", choose(0, 0));
        // Column 5 is past the five recipes, so neither book takes the click.
        assertFalse(screen.mouseClicked(gridX + 5 * 21 + 10, gridY + 10, 0));
        assertEquals(1, page.elvifen$getTotalPages());
        // One page is enough for five recipes, so both page buttons stay hidden.
        assertFalse(page.elvifen$getForwardButton().visible || page.elvifen$getBackButton().visible);

        StateSwitchingButton filter = book().elvifen$getFilterButton();
        // The filter sits 170 px right of the grid's left edge, 22 px above it, 26 by 16 px.
        assertEquals(List.of(gridX + 170, gridY - 22, 26, 16), List.of(filter.getX(), filter.getY(), filter.getWidth(), filter.getHeight()));
        // Turning the filter on keeps craftable recipes only, so torch moves to the first cell and
        // the second is empty.
        assertTrue(screen.mouseClicked(filter.getX() + 5, filter.getY() + 5, 0));
        render();
        assertEquals("torch", choose(0, 0));
        assertNull(choose(1, 0));

        // A second click turns the filter off before the search is tried.
        screen.mouseClicked(filter.getX() + 5, filter.getY() + 5, 0);
        EditBox search = book().elvifen$getSearchBox();
        // The search box spans from the grid's left edge to 3 px short of the filter.
        assertEquals(List.of(gridX, gridY - 22, 167, 16), List.of(search.getX(), search.getY(), search.getWidth(), search.getHeight()));
        // "st" matches stick and chest, which keep their original order in the grid.
        search.insertText("st");
        render();
        assertEquals("stick", choose(0, 0));
        assertEquals("chest", choose(1, 0));
        assertNull(choose(2, 0));
    }

    @Test
    void theScrollbarMovesTheGridByWholeRowsAndANewSearchStartsAtTheTop() {
        List<String> names = new ArrayList<>();
        // 70 recipes named r0 to r69 fill 8 per row, so r55 sits at column 7, row 6.
        for (int i = 0; i < 70; i++) names.add("r" + i);
        start(names, null);
        assertEquals("r55", choose(7, 6));
        // The wheel over the grid, as ContainerEventHandlerScrollMixin hands it on, moves it one row; beside it, not at all.
        assertTrue(CustomInventoryRecipeBook.handleMouseScrolled(screen, -1, gridX + 5, gridY + 5));
        assertFalse(CustomInventoryRecipeBook.handleMouseScrolled(screen, -1, gridX - 5, gridY + 5));
        render();
        assertEquals("r8", choose(0, 0));
        // 70 recipes make 9 rows, 2 past the 7 shown: a 139 px track with a 108 px thumb, 178 px right of the grid.
        int x = gridX + 178 + 2, border = gridY + 2;
        // A click at the bottom of the track jumps to the last scroll row, two rows down: r16
        // first, r69 at column 5 of row 6 (16 + 48 + 5), and column 6 empty.
        assertTrue(screen.mouseClicked(x, border + 138, 0));
        render();
        assertEquals("r16", choose(0, 0));
        assertEquals("r69", choose(5, 6));
        assertNull(choose(6, 6));

        // The thumb sits at the bottom now, so the click at 40 px grabs it; the 31 px of travel
        // (139 - 108) cover the two scroll rows.
        assertTrue(screen.mouseClicked(x, border + 40, 0));
        // Dragging 31 px up reaches the top row; the later 91 px down stops at the last row, r16.
        assertTrue(screen.mouseDragged(x, border + 9, 0, 0, -31));
        assertEquals("r0", choose(0, 0));
        assertTrue(screen.mouseDragged(x, border + 100, 0, 0, 91));
        assertEquals("r16", choose(0, 0));
        screen.mouseReleased(x, border + 100, 0);
        // After the release a drag no longer moves anything.
        assertFalse(screen.mouseDragged(x, border + 9, 0, 0, -91));

        book().elvifen$getSearchBox().insertText("r");
        render();
        // A new search goes back to the top row.
        assertEquals("r0", choose(0, 0));
        book().elvifen$getSearchBox().insertText("6");
        render();
        // "r6" matches r6 and r60 to r69, 11 recipes: row 0 holds r6 and r60 to r66, so r69 is
        // third in row 1.
        assertEquals(List.of("r6", "r60", "r69"), List.of(choose(0, 0), choose(1, 0), choose(2, 1)));
    }

    /** The page with the parts of RecipeBookPageSizingMixin this test needs: the 56-button pool and the repaging hook. */
    static class Page extends RecipeBookPage {
        Page() {
            // Adding to the list the accessor returns grows the page's button pool.
            List<RecipeButton> buttons = ((RecipeBookPageAccessor) this).elvifen$getButtons();
            while (buttons.size() < 56) buttons.add(new RecipeButton());
        }

        @Override
        public void updateCollections(List<RecipeCollection> collections, boolean resetPage) {
            // The vanilla page updates first; the custom book is told only while it is active.
            super.updateCollections(collections, resetPage);
            if (CustomInventoryRecipeBook.isActive()) CustomInventoryRecipeBook.onCollectionsUpdated(this, collections, false, resetPage);
        }
    }

    static class Inv extends InventoryScreen implements RecipeUpdateListener {
        /**
         * A component of its own, which getRecipeBookComponent hands out.
         */
        final RecipeBookComponent book = new RecipeBookComponent();
        final List<RecipeCollection> all;

        Inv(List<RecipeCollection> all) {
            super(new InventoryMenu(new Inventory(), true, null), new Inventory(), Component.literal("Inventory"));
            this.all = all;
            try {
                // The private recipeBookPage field is swapped for the test Page before init, so
                // updateCollections runs through its override.
                Field page = RecipeBookComponent.class.getDeclaredField("recipeBookPage");
                page.setAccessible(true);
                page.set(book, new Page());
            } catch (ReflectiveOperationException error) {
                throw new IllegalStateException(error);
            }
        }

        @Override
        protected void init() {
            super.init();
            // Scrolling is cleared before the book gets its collections, so each new screen starts
            // on the top row.
            CustomInventoryRecipeBook.resetScroll();
            book.init(width, height, minecraft, false, all);
            book.setVisible(true);
        }

        @Override
        public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            super.render(graphics, mouseX, mouseY, partialTick);
            CustomInventoryRecipeBook.render(this, graphics, mouseX, mouseY, partialTick);
        }

        @Override
        public boolean mouseClicked(double x, double y, int button) {
            // The vanilla book gets the click first; the custom handler runs only when it returns
            // false.
            return book.mouseClicked(x, y, button) || CustomInventoryRecipeBook.handleMouseClicked(this, new MouseButtonEvent(x, y, button), false);
        }

        @Override
        public boolean mouseDragged(double x, double y, int button, double dragX, double dragY) {
            // Only the vertical drag distance is passed on, as the scrollbar moves up and down.
            return CustomInventoryRecipeBook.handleMouseDragged(this, new MouseButtonEvent(x, y, button), dragY);
        }

        @Override
        public boolean mouseReleased(double x, double y, int button) {
            // The release always returns false after the custom book ends any drag.
            CustomInventoryRecipeBook.handleMouseReleased();
            return false;
        }

        /**
         * A no-op, as the test never sends recipe updates.
         */
        public void recipesUpdated() {}
        public RecipeBookComponent getRecipeBookComponent() { return book; }
    }
}
