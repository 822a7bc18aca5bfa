/*
 * Replaces the vanilla recipe-book layout on container screens with a fixed panel anchored to the
 * screen's leftPos/topPos. It moves and resizes the existing search box, filter button, tab
 * buttons, toggle button and RecipeBookPage buttons, then draws a scrolling grid of 8 columns by 7
 * rows with its own scrollbar. Every entry point (render, renderUnselectedTabs,
 * handleMouseClicked) recomputes the panel origin from the screen's OffsetSet and re-applies the
 * layout before drawing or hit-testing, so widget positions never lag the screen. Scroll state is
 * static and shared: rowOffset is the target row that wheel, click and drag handlers set,
 * displayRow follows it, and updateButtonsForRow maps collections onto buttons from displayRow.
 * Tab changes and filter or search flag changes reset the scroll to row 0, and a development-only
 * layout editor edits the offsets and sizes live.
 */
package elvifen.util;

import net.minecraft.client.gui.screens.recipebook.RecipeBookTabButton;

/**
 * Layout, rendering and interaction for the custom recipe book. The vanilla recipe-book widgets (tab buttons, search
 * EditBox, filter StateSwitchingButton, and {@code RecipeBookPage}'s RecipeButtons and page arrows) are kept, but this
 * class positions, sizes and draws them: a scrolling 8x7 recipe grid with its own scrollbar, a tab row, the search box
 * and the filter button.
 * <p>
 * The book is active on {@link net.minecraft.client.gui.screens.inventory.InventoryScreen} when the ElviFen inventory
 * screen is in use, and on other recipe-book containers when {@link ContainerFeatures} enables it. Inventory, crafting
 * and furnace screens each have their own {@link OffsetSet}.
 */
public final class CustomInventoryRecipeBook {

    /** Filter-button textures (on/off), drawn scaled into the filter button's bounds. */
    private static final net.minecraft.resources.ResourceLocation FILTER_TOGGLE_ON =
        elvifen.compat.Tex.id("elvifen:textures/gui/inventory/filter_toggle_on.png");
    /**
     * Chosen when the filter button is not in its triggered state.
     */
    private static final net.minecraft.resources.ResourceLocation FILTER_TOGGLE_OFF =
        elvifen.compat.Tex.id("elvifen:textures/gui/inventory/filter_toggle_off.png");
    /**
     * Native pixel size of both filter textures; render scales by FILTER_WIDTH/FILTER_TEX_W and
     * FILTER_HEIGHT/FILTER_TEX_H, which is 0.5 on each axis with the default 26x16 button.
     */
    private static final int FILTER_TEX_W = 52;
    private static final int FILTER_TEX_H = 32;

    /** Hide the stock vanilla recipe-book toggle button. */
    private static final boolean HIDE_TOGGLE = true;

    /** Top-left inset of the panel from the screen's leftPos/topPos. */
    private static final int PANEL_OFFSET_X = 210;
    /**
     * Added to each OffsetSet's panelOffset; every set uses (11,14), so the panel origin is always
     * leftPos + 221, topPos + 24.
     */
    private static final int PANEL_OFFSET_Y = 10;


    /** Group tab-button origin, relative to the panel, and stride (tab width + spacing). */
    private static final int TAB_START_X = 0;
    private static final int TAB_START_Y = 0;
    /**
     * Non-final so the editor's spacing and resize keys can change them; the tab stride in
     * applyLayoutWithBase and the TABS rectangle in elementRect both read these live values.
     */
    private static int TAB_SPACING = 1;
    private static int TAB_WIDTH = 40;
    /**
     * Used only for the editor's TABS rectangle height; the tab buttons themselves are
     * repositioned but not resized.
     */
    private static final int TAB_HEIGHT = 26;

    /** Recipe grid origin, relative to the panel. */
    private static final int ENTRIES_START_X = 4;
    /**
     * Grid origin before the per-screen entriesOffset; with the shared (-2,-2) offsets the grid
     * sits 2 px right of and 30 px below the panel origin.
     */
    private static final int ENTRIES_START_Y = 32;
    /**
     * Cell edge and gap in pixels, changed at runtime by the editor; one grid step is size +
     * spacing, 21 px by default, giving a 167 x 146 px grid (8*21-1 by 7*21-1).
     */
    private static int ENTRY_SIZE_DEFAULT = 20;
    private static int ENTRY_SPACING_DEFAULT = 1;
    /** Grid shape: 8 columns x 7 rows. */
    private static final int ENTRY_COLUMNS = 8;
    /**
     * ENTRY_ROWS is the visible window height; updateButtonsForRow treats button rows at or beyond
     * it as the extra row shown only while the grid is between rows.
     */
    private static final int ENTRY_ROWS = 7;
    /** Fill color of the grid cells (dark theme). */
    public static final int CELL_BACKGROUND = 0xFF595553;

    /** Grid-owned scrollbar. */
    private static final int SCROLLBAR_WIDTH = 6;
    /**
     * The scrollbar x is gridX + grid width + SCROLLBAR_GAP + SCROLLBAR_OFFSET_X, which is gridX +
     * 178 with default sizes; the render, click and wheel code all use this same sum.
     */
    private static final int SCROLLBAR_GAP = 4;       // gap between grid and scrollbar
    private static final int SCROLLBAR_OFFSET_X = 7;  // signed nudge: +right / -left
    /**
     * Lower bound on the thumb length so it stays grabbable when there are many rows.
     */
    private static final int SCROLLBAR_MIN_HEIGHT = 10;
    private static final int SCROLLBAR_HITBOX_PADDING = 6; // wider clickable band, art stays thin
    /** Insets of the scrollbar track from the top and bottom of the grid. */
    private static final int SCROLLBAR_TRACK_TOP_OFFSET = 2;
    /**
     * With the default 146 px grid the track is 146 - 2 - 5 = 139 px tall.
     */
    private static final int SCROLLBAR_TRACK_BOTTOM_OFFSET = 5;

    /** Search EditBox origin, relative to the panel. */
    private static final int SEARCH_OFFSET_X = 4;
    private static final int SEARCH_OFFSET_Y = 4;
    /**
     * Changed through the editor's resize keys for the SEARCH element and applied on every layout
     * pass via getSearchWidth/getSearchHeight.
     */
    private static int SEARCH_WIDTH = 167;
    private static int SEARCH_HEIGHT = 16;


    /** Filter (craftable) toggle, relative to the panel. */
    private static final int FILTER_OFFSET_X = 140;
    private static final int FILTER_OFFSET_Y = 4;
    /**
     * Changed by the editor's FILTER resize; also the target size the filter texture is scaled
     * into.
     */
    private static int FILTER_WIDTH = 26;
    private static int FILTER_HEIGHT = 16;

    /** Recipe-toggle button origin while the book is open, relative to the panel. */
    private static final int TOGGLE_OFFSET_X = -20;
    /**
     * On the inventory the open toggle lands at panelX - 20 - 38 and panelY + 4 + 96.
     */
    private static final int TOGGLE_OFFSET_Y = 4;
    /** Closed-book toggle position, relative to the screen origin. */
    private static final int TOGGLE_CLOSED_BASE_X = 0;
    /**
     * Zero bases, so without a known vanilla position the closed toggle sits at leftPos/topPos
     * plus the set's toggleClosedOffset.
     */
    private static final int TOGGLE_CLOSED_BASE_Y = 0;
    private static final int TOGGLE_WIDTH = 21;
    /**
     * The 21 px width differs from the 20 px width updateTogglePosition searches for, so a button
     * already resized here no longer matches that search.
     */
    private static final int TOGGLE_HEIGHT = 18;

    /** Page nav arrows, placed below the grid's bottom-right. */
    private static final int ARROWS_OFFSET_X = 0;
    /**
     * Both zero, so arrow placement comes entirely from each OffsetSet's arrowsOffset.
     */
    private static final int ARROWS_OFFSET_Y = 0;

    /** All layout offsets for one recipe-book screen type. These are the positions the layout editor prints --
     *  tune on screen, then hard-code. */
    private static final class OffsetSet {
        int panelOffsetX, panelOffsetY;       // panel top-left inset
        int tabsOffsetX, tabsOffsetY;         // group tab-button origin
        int entriesOffsetX, entriesOffsetY;   // recipe grid origin
        int toggleOffsetX, toggleOffsetY;     // open-book toggle
        int toggleClosedOffsetX, toggleClosedOffsetY; // closed-book toggle
        int searchOffsetX, searchOffsetY;
        int filterOffsetX, filterOffsetY;
        int arrowsOffsetX, arrowsOffsetY;
        int overlayOffsetX, overlayOffsetY;   // overlay nudge, read via getOverlayOffsetX/Y
        /**
         * Arguments follow field order as x,y pairs: panel, tabs, entries, open toggle, closed
         * toggle, search, filter, arrows, overlay.
         */
        OffsetSet(int px, int py, int tx, int ty, int ex, int ey, int gx, int gy, int gcx, int gcy,
                  int sx, int sy, int fx, int fy, int ax, int ay, int ox, int oy) {
            panelOffsetX = px; panelOffsetY = py; tabsOffsetX = tx; tabsOffsetY = ty;
            entriesOffsetX = ex; entriesOffsetY = ey; toggleOffsetX = gx; toggleOffsetY = gy;
            toggleClosedOffsetX = gcx; toggleClosedOffsetY = gcy; searchOffsetX = sx; searchOffsetY = sy;
            filterOffsetX = fx; filterOffsetY = fy; arrowsOffsetX = ax; arrowsOffsetY = ay;
            overlayOffsetX = ox; overlayOffsetY = oy;
        }
    }

    /** Inventory: (11,14) panel origin, (2,-26) tabs, (-2,-2) grid, (-38,96) open toggle, (183,123) closed toggle. */
    private static final OffsetSet INVENTORY_OFFSETS = new OffsetSet(
        11, 14, 2, -26, -2, -2, -38, 96, 183, 123, -2, 4, 32, 4, 27, -18, 701, 203);
    /** Crafting and furnace differ from inventory in their toggle positions. */
    private static final OffsetSet CRAFTING_OFFSETS = new OffsetSet(
        11, 14, 2, -26, -2, -2, -15, 98, 285, 53, -2, 4, 32, 4, 27, -18, 701, 203);
    /**
     * Same as CRAFTING_OFFSETS except the closed-toggle x, 270 instead of 285.
     */
    private static final OffsetSet FURNACE_OFFSETS = new OffsetSet(
        11, 14, 2, -26, -2, -2, -15, 98, 270, 53, -2, 4, 32, 4, 27, -18, 701, 203);

    /** Smooth-scroll settle rate (per second); smooth scrolling is off, so the grid snaps to whole rows. */
    private static final float SCROLL_ANIM_RATE = 14.0F;
    /**
     * While false, stepScrollAnim snaps displayRow to rowOffset and the drag and track-click
     * handlers rebuild the buttons immediately; the rate and fractional paths apply only when it
     * is true.
     */
    private static final boolean SMOOTH_SCROLL = false;
    /**
     * Single switch read by the scroll step and the scrollbar handlers.
     */
    private static boolean smoothScrollActive() {
        return SMOOTH_SCROLL;
    }

    /**
     * The vanilla recipe-book toggle, captured from the screen's renderables; isToggleButton
     * compares against it by identity.
     */
    private static net.minecraft.client.gui.components.AbstractWidget toggleButton;

    /** Set while the user drags the scrollbar thumb; cleared on mouse release. */
    private static boolean draggingScrollbar;
    /** Grab offset (thumb top to click y) so the thumb tracks the cursor instead of snapping under it. */
    private static int dragOffsetY;
    /**
     * rowOffset is the target; scrollAnim, displayRow and animFrac follow it via stepScrollAnim or
     * snapScrollAnim, and updateButtonsForRow reads displayRow, not rowOffset.
     */
    private static int rowOffset;     // rows the grid sits below the top (wheel/drag target)
    private static float scrollAnim;  // smoothed rows (fractional while settling) -- drives draw + button placement
    private static float animFrac;    // 0-1 sub-row part of scrollAnim
    private static int displayRow;    // integer part of scrollAnim: the first row shown
    /**
     * Time of the previous smooth-scroll step; 0 means none yet, which makes the first step assume
     * a 16 ms frame.
     */
    private static long lastAnimMillis;
    private static boolean scrollActive;                 // mid-settle: the grid is clipped to its band
    /**
     * Size, identity and flags of the last list seen by onCollectionsUpdated; only the two flags
     * are compared when deciding whether to reset the scroll.
     */
    private static int lastCollectionsSize = -1;
    private static boolean lastFiltering;
    private static boolean lastDoSearch;
    private static int lastCollectionsIdentity;
    /**
     * ceil(collections / 8), refreshed by getMaxRowOffset and updateButtonsForRow; gridThumbH
     * reads it, so one of those must run first in each pass.
     */
    private static int totalRows;
    /**
     * Last selected tab seen, by reference; it starts null, so the first non-null selection resets
     * the scroll.
     */
    private static RecipeBookTabButton lastSelectedTab;

    // Layout-editor element ids (the drag/nudge target -- see handleEditorKey).
    private static final int EL_GRID = 1, EL_SEARCH = 2, EL_FILTER = 3, EL_TABS = 4, EL_ARROW = 5, EL_FLAME = 6,
        EL_TITLE = 7;

    /**
     * Static holder only; never instantiated.
     */
    private CustomInventoryRecipeBook() {}

    /** Whether the custom recipe book replaces the vanilla one on the current screen. */
    public static boolean isActive() {
        final var mc = net.minecraft.client.Minecraft.getInstance();
        // Only screens that listen for recipe updates carry a recipe book, so any other screen is
        // rejected before the config checks.
        if (!(mc.screen instanceof net.minecraft.client.gui.screens.recipebook.RecipeUpdateListener)) return false;
        // The InventoryScreen book is gated by ElviFen's own useInventoryScreen setting; every other container
        // is gated by ContainerFeatures.
        return mc.screen instanceof net.minecraft.client.gui.screens.inventory.InventoryScreen
            ? elvifen.config.ElviFenConfigManager.useInventoryScreen()
            : elvifen.util.ContainerFeatures.enabled(mc.screen);
    }

    /** Drop the recipe-grid scroll so it opens at the top. */
    public static void resetScroll() {
        // Snapping after zeroing rowOffset puts scrollAnim and displayRow on row 0 as well, so the
        // next frame draws the top with no settle.
        rowOffset = 0; draggingScrollbar = false; snapScrollAnim();
    }

    /** Remember the vanilla toggle button so we can position it + hide it. */
    public static void captureToggleButton(final net.minecraft.client.gui.components.AbstractWidget button) {
        // Stored first, so isToggleButton(button) holds for any non-null button, which is then
        // hidden.
        toggleButton = button;
        if (isToggleButton(button)) hideToggleButton();
    }

    /** Position and size all recipe-book widgets relative to the current panel anchor. */
    public static void applyLayout(final net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?> screen,
                                   final net.minecraft.client.gui.screens.recipebook.RecipeBookComponent book) {
        // A closed or missing book leaves the widgets where vanilla put them.
        if (book == null || !book.isVisible()) return;
        // Checked before layout so a tab switch resets the scroll before the page buttons are
        // placed.
        updateSelectedTab(book);
        final var panelAccess = (elvifen.mixin.client.AbstractContainerScreenAccessor) screen;
        final var layout = getOffsets(screen);
        // Example on the inventory: leftPos 100 gives panelX = 100 + 210 + 11 = 321, and topPos 50
        // gives panelY = 50 + 10 + 14 = 74.
        final int panelX = panelAccess.elvifen$getLeftPos() + PANEL_OFFSET_X + layout.panelOffsetX;
        final int panelY = panelAccess.elvifen$getTopPos() + PANEL_OFFSET_Y + layout.panelOffsetY;
        applyLayoutWithBase(book, panelX, panelY, layout, screen);
    }

    /** Draw the custom panel: selected tab, search box, filter button, recipe grid, scrollbar and the editor overlay. */
    public static void render(final net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?> screen,
                              final net.minecraft.client.gui.GuiGraphics guiGraphics, final int mouseX, final int mouseY,
                              final float partialTick) {
        // A null or hidden book draws nothing here.
        final var book = elvifen.compat.RecipeBookAccess.get(screen);
        if (book == null || !book.isVisible()) return;
        updateSelectedTab(book);
        final var bookAccess = (elvifen.mixin.client.RecipeBookComponentAccessor) book;
        final var page = bookAccess.elvifen$getRecipeBookPage();
        // Move the grid toward rowOffset.
        if (page != null) stepScrollAnim(page);
        // Re-apply the layout every frame.
        final var panelAccess = (elvifen.mixin.client.AbstractContainerScreenAccessor) screen;
        // The scroll step above runs before this layout pass, so layoutPageButtons uses this
        // frame's animFrac and the buttons match the cells renderCellBackgrounds draws.
        final var layout = getOffsets(screen);
        final int panelX = panelAccess.elvifen$getLeftPos() + PANEL_OFFSET_X + layout.panelOffsetX;
        final int panelY = panelAccess.elvifen$getTopPos() + PANEL_OFFSET_Y + layout.panelOffsetY;
        // Calls page.init and re-places every widget each frame, so a moved screen or an editor
        // change shows at once.
        applyLayoutWithBase(book, panelX, panelY, layout, screen);

        final var selectedTab = bookAccess.elvifen$getSelectedTab();
        final var searchBox = bookAccess.elvifen$getSearchBox();
        final var filterButton = bookAccess.elvifen$getFilterButton();
        // The selected tab is drawn here; unselected tabs are drawn by renderUnselectedTabs.
        if (selectedTab != null) selectedTab.render(guiGraphics, mouseX, mouseY, partialTick);
        // The search box is drawn through ContainerSearchArt rather than by calling its own
        // render.
        if (searchBox != null) ContainerSearchArt.render(searchBox, guiGraphics, mouseX, mouseY, partialTick);
        if (filterButton != null) {
            // The button's triggered state picks between the on and off textures.
            final boolean filtering = filterButton.isStateTriggered();
            final net.minecraft.resources.ResourceLocation filterTexture = filtering ? FILTER_TOGGLE_ON : FILTER_TOGGLE_OFF;
            final int fx = filterButton.getX(), fy = filterButton.getY();
            guiGraphics.pose().pushPose();
            // Translate, then scale, so the texture drawn at its native 52x32 at the local origin
            // lands as a 26x16 image at the button's position; with the default sizes both scale
            // factors are 0.5.
            guiGraphics.pose().translate(fx, fy, 0.0F);
            guiGraphics.pose().scale(
                FILTER_WIDTH / (float) FILTER_TEX_W, FILTER_HEIGHT / (float) FILTER_TEX_H, 1.0F);
            elvifen.compat.Draw.tex(guiGraphics, filterTexture,
                0, 0, 0.0F, 0.0F, FILTER_TEX_W, FILTER_TEX_H, FILTER_TEX_W, FILTER_TEX_H);
            // Popping restores the pose so later draws are not scaled.
            guiGraphics.pose().popPose();
        }
        // Recipe grid: clipped to the grid band while the scroll is settling, cell backgrounds behind the buttons,
        // then tooltip and scrollbar.
        if (page != null) {
            // panelX + 4 - 2 and panelY + 32 - 2 with the shared offsets, the same origin
            // applyLayoutWithBase gave the page.
            final int gridX = panelX + ENTRIES_START_X + layout.entriesOffsetX;
            final int gridY = panelY + ENTRIES_START_Y + layout.entriesOffsetY;
            final boolean scissored = scrollActive;  // mid-settle clip; at rest none is needed
            if (scissored) {
                // The clip spans the full screen width but only the grid's height, so buttons
                // shifted above the top or the extra row below are cut off vertically.
                guiGraphics.enableScissor(0, gridY, screen.width, gridY + getGridHeight(screen));
            }
            // Backgrounds go first so the page's buttons draw over their cells.
            renderCellBackgrounds(guiGraphics, gridX, gridY, screen);
            page.render(guiGraphics, gridX, gridY, mouseX, mouseY, partialTick);
            if (scissored) guiGraphics.disableScissor();
            // The tooltip is drawn outside the clip so it can extend past the grid.
            page.renderTooltip(guiGraphics, mouseX, mouseY);
            // Drawn after the page; renderScrollbar returns without drawing when all rows fit.
            renderScrollbar(guiGraphics, page, gridX, gridY, screen);
        }
        // Layout-editor rectangles and readout (only while the editor is on).
        renderEditor(screen, guiGraphics);
    }

    /** Interaction dispatch for the custom recipe book: editor, search box, filter, tabs, scrollbar and recipe cells.
     *  Returns true when one of them consumed the click. */
    public static boolean handleMouseClicked(final net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?> screen,
                                             final elvifen.compat.input.MouseButtonEvent event, final boolean bl) {
        // Layout editor: grab an element rect + start a live drag; the click is consumed.
        if (handleEditorClick(screen, event.x(), event.y())) return true;
        // The editor check above runs first, so a press on an outlined element is never forwarded
        // to the widgets beneath it.
        final var book = elvifen.compat.RecipeBookAccess.get(screen);
        if (book == null || !book.isVisible()) return false;
        final var panelAccess = (elvifen.mixin.client.AbstractContainerScreenAccessor) screen;
        final var layout = getOffsets(screen);
        final int panelX = panelAccess.elvifen$getLeftPos() + PANEL_OFFSET_X + layout.panelOffsetX;
        final int panelY = panelAccess.elvifen$getTopPos() + PANEL_OFFSET_Y + layout.panelOffsetY;
        // Layout is re-applied before hit-testing so the widgets' bounds match what was drawn,
        // even if the screen moved since.
        applyLayoutWithBase(book, panelX, panelY, layout, screen);
        final var bookAccess = (elvifen.mixin.client.RecipeBookComponentAccessor) book;
        final var searchBox = bookAccess.elvifen$getSearchBox();
        final var filterButton = bookAccess.elvifen$getFilterButton();
        final var tabButtons = bookAccess.elvifen$getTabButtons();
        final var page = bookAccess.elvifen$getRecipeBookPage();
        // Order sets precedence where widgets overlap: search box, filter, tabs, scrollbar, then
        // recipe cells; the first to accept returns true.
        if (searchBox != null && searchBox.mouseClicked(event.x(), event.y(), event.button())) return true;
        if (filterButton != null && filterButton.mouseClicked(event.x(), event.y(), event.button())) return true;
        if (tabButtons != null) {
            for (final var tabButton : tabButtons) {
                if (tabButton.mouseClicked(event.x(), event.y(), event.button())) return true;
            }
        }
        // Without a page there is no grid or scrollbar to hit.
        if (page == null) return false;
        final int gridX = panelX + ENTRIES_START_X + layout.entriesOffsetX;
        final int gridY = panelY + ENTRIES_START_Y + layout.entriesOffsetY;
        // Scrollbar: grab the thumb or jump to the clicked track position.
        if (handleScrollbarClick(screen, page, gridX, gridY, event.x(), event.y())) return true;
        // The grid height bounds the cell hit-test, so buttons shifted outside the visible band
        // during a scroll cannot take clicks.
        return handlePageButtonsClick(page, event, bl, gridY, getGridHeight(screen));
    }

    /** Place and size the search box, filter, toggle, tabs and recipe page relative to the panel origin. */
    private static void applyLayoutWithBase(final net.minecraft.client.gui.screens.recipebook.RecipeBookComponent book, final int panelX,
                                            final int panelY, final OffsetSet layout,
                                            final net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?> screen) {
        final var bookAccess = (elvifen.mixin.client.RecipeBookComponentAccessor) book;
        final var searchBox = bookAccess.elvifen$getSearchBox();
        final var filterButton = bookAccess.elvifen$getFilterButton();
        final var tabButtons = bookAccess.elvifen$getTabButtons();
        final var page = bookAccess.elvifen$getRecipeBookPage();
        if (searchBox != null) {
            // Each widget sits at panel origin + constant offset + per-screen offset; the search
            // box is at panelX + 4 - 2, panelY + 4 + 4 on every set.
            searchBox.setPosition(panelX + SEARCH_OFFSET_X + layout.searchOffsetX, panelY + SEARCH_OFFSET_Y + layout.searchOffsetY);
            elvifen.compat.Widgets.size(searchBox, getSearchWidth(screen), getSearchHeight(screen));
        }
        if (filterButton != null) {
            filterButton.setPosition(panelX + FILTER_OFFSET_X + layout.filterOffsetX, panelY + FILTER_OFFSET_Y + layout.filterOffsetY);
            // Resized to the filter size here; the render pass fills these bounds with the scaled
            // texture.
            elvifen.compat.Widgets.size(filterButton, FILTER_WIDTH, FILTER_HEIGHT);
        }
        if (toggleButton != null) {
            // The toggle moves with the panel, sized 21x18.
            toggleButton.setPosition(panelX + TOGGLE_OFFSET_X + layout.toggleOffsetX, panelY + TOGGLE_OFFSET_Y + layout.toggleOffsetY);
            elvifen.compat.Widgets.size(toggleButton, TOGGLE_WIDTH, TOGGLE_HEIGHT);
        }
        if (tabButtons != null) {
            // Tabs in a row, TAB_WIDTH + TAB_SPACING apart.
            int tabX = panelX + TAB_START_X + layout.tabsOffsetX, tabY = panelY + TAB_START_Y + layout.tabsOffsetY;
            for (final var tabButton : tabButtons) {
                tabButton.setPosition(tabX, tabY);
                tabX += TAB_WIDTH + TAB_SPACING;
            }
        }
        if (page != null) {
            final int entriesX = panelX + ENTRIES_START_X + layout.entriesOffsetX;
            final int entriesY = panelY + ENTRIES_START_Y + layout.entriesOffsetY;
            // page.init runs before the buttons are placed, so layoutPageButtons overrides
            // whatever positions init assigned.
            page.init(net.minecraft.client.Minecraft.getInstance(), entriesX, entriesY);
            layoutPageButtons(page, entriesX, entriesY, layout, screen);
        }
    }

    /** Re-lay out the page buttons after a RecipeBookPage init when the custom book is active. */
    public static void layoutButtonsAfterInit(final net.minecraft.client.gui.screens.recipebook.RecipeBookPage page, final int entriesX, final int entriesY) {
        // Inactive screens keep vanilla's button placement.
        if (page == null || !isActive()) return;
        if (net.minecraft.client.Minecraft.getInstance().screen instanceof net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?> screen) {
            // The entries origin passed to init is used as given rather than recomputed from the
            // panel.
            layoutPageButtons(page, entriesX, entriesY, getOffsets(screen), screen);
        }
    }

    /** Place the recipe buttons in the grid cells and park the (hidden) page arrows below the grid's bottom-right. */
    private static void layoutPageButtons(final net.minecraft.client.gui.screens.recipebook.RecipeBookPage page, final int entriesX, final int entriesY,
                                          final OffsetSet layout,
                                          final net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?> screen) {
        final var pageAccess = (elvifen.mixin.client.RecipeBookPageAccessor) page;
        final var buttons = new java.util.ArrayList<net.minecraft.client.gui.components.AbstractWidget>();
        // All of the page's widgets are collected into a fresh list; widgets that are not
        // RecipeButtons are skipped below and take no grid cell.
        pageAccess.elvifen$listButtons(buttons::add);
        final int entrySize = getEntrySize(screen), spacing = getEntrySpacing(screen);
        // Smooth pixel scroll: shift the whole grid UP by the sub-row remainder so a row glides instead of
        // snapping; zero when the scroll rests on a whole row.
        final int animDy = Math.round(animFrac * (entrySize + spacing));
        // i counts recipe buttons only, so cell i maps to column i % 8 and row i / 8.
        int i = 0;
        for (final var widget : buttons) {
            if (!(widget instanceof net.minecraft.client.gui.screens.recipebook.RecipeButton)) continue;
            // Example: the eleventh recipe button (i = 10) goes to column 2, row 1, at entriesX +
            // 42, entriesY + 21 - animDy with the default 21 px step.
            final int col = i % ENTRY_COLUMNS, row = i / ENTRY_COLUMNS;
            final int bx = entriesX + col * (entrySize + spacing);
            final int by = entriesY + row * (entrySize + spacing) - animDy;
            widget.setPosition(bx, by);
            elvifen.compat.Widgets.size(widget, entrySize, entrySize); // keep hit boxes on the grid squares
            i++;
        }
        // Page arrows: the grid is a single scrolling page, so they stay hidden.
        final var forwardButton = pageAccess.elvifen$getForwardButton();
        final var backButton = pageAccess.elvifen$getBackButton();
        // Arrow row: 7 rows of 21 px minus the trailing gap, plus 4, plus the set's arrowsOffset;
        // with -18 that is entriesY + 132, and arrowRight is entriesX + 167 + 27 = entriesX + 194.
        final int arrowY = entriesY + ENTRY_ROWS * (entrySize + spacing) - spacing + 4 + ARROWS_OFFSET_Y + layout.arrowsOffsetY;
        final int arrowRight = entriesX + ENTRY_COLUMNS * (entrySize + spacing) - spacing + ARROWS_OFFSET_X + layout.arrowsOffsetX;
        if (backButton != null) {
            // Back sits 24 px and forward 12 px left of the arrow edge; both are hidden because
            // the whole list scrolls as a single page.
            backButton.setPosition(arrowRight - 24, arrowY);
            backButton.visible = false;
        }
        if (forwardButton != null) {
            forwardButton.setPosition(arrowRight - 12, arrowY);
            forwardButton.visible = false;
        }
    }

    /** Hit-test the recipe cells (only inside gridY..+gridHeight) and forward the click to the visible button under
     *  the cursor. */
    private static boolean handlePageButtonsClick(final net.minecraft.client.gui.screens.recipebook.RecipeBookPage page,
                                                  final elvifen.compat.input.MouseButtonEvent event, final boolean bl,
                                                  final int gridY, final int gridHeight) {
        final var pageAccess = (elvifen.mixin.client.RecipeBookPageAccessor) page;
        final var buttons = pageAccess.elvifen$getButtons();
        // A page without a buttons list takes no clicks.
        if (buttons == null) return false;
        if (event.y() < gridY || event.y() >= gridY + gridHeight) return false; // above/below the clipped grid
        for (final var button : buttons) {
            // Only visible buttons are tried, so cells that updateButtonsForRow hid for lack of a
            // collection never swallow a click.
            if (button.visible && button.mouseClicked(event.x(), event.y(), event.button())) return true;
        }
        return false;
    }

    /**
     * Exposes the set's overlay nudge, (701, 203) on all three sets, to callers outside this
     * class.
     */
    public static int getOverlayOffsetX(final net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?> screen) {
        return getOffsets(screen).overlayOffsetX;
    }

    public static int getOverlayOffsetY(final net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?> screen) {
        return getOffsets(screen).overlayOffsetY;
    }

    /** Position the recipe-book toggle for the open or closed book. */
    public static void updateTogglePosition(final net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?> screen, final boolean recipeBookOpen) {
        // Re-find the toggle (a 20x18 ImageButton) when it is gone from the screen's renderables.
        if (toggleButton == null || !((elvifen.mixin.client.ScreenAccessor) screen).elvifen$getRenderables().contains(toggleButton)) {
            // A captured button no longer among the renderables is dropped, and the first 20x18
            // ImageButton found is captured in its place; captureToggleButton then hides it.
            toggleButton = null;
            for (final var renderable : ((elvifen.mixin.client.ScreenAccessor) screen).elvifen$getRenderables()) {
                // The match is by type and size only; the first qualifying ImageButton in
                // renderable order wins.
                if (renderable instanceof final net.minecraft.client.gui.components.ImageButton imageButton && imageButton.getWidth() == 20 && imageButton.getHeight() == 18) {
                    captureToggleButton(imageButton);
                    break;
                }
            }
        }
        // With no toggle found there is nothing to place.
        if (toggleButton == null) return;

        final var panelAccess = (elvifen.mixin.client.AbstractContainerScreenAccessor) screen;
        final var layout = getOffsets(screen);
        final int left = panelAccess.elvifen$getLeftPos(), top = panelAccess.elvifen$getTopPos();

        // Every non-inventory screen, furnaces included, takes the crafting path here.
        final boolean isCraftingScreen = !(screen instanceof net.minecraft.client.gui.screens.inventory.InventoryScreen);
        // On non-inventory screens the toggle is shifted by the offset between an inventory-sized frame centred on
        // the screen and this screen's leftPos/topPos.
        int vDx = 0, vDy = 0;
        if (isCraftingScreen) {
            // Example: a 480x270 screen gives a frame at ((480 - 423) / 2, (270 - 236) / 2) = (28,
            // 17); with leftPos 150 the x shift is 28 - 150 = -122.
            final int[] virtual = getInventoryBaseTopLeft(screen);
            vDx = virtual[0] - left;
            vDy = virtual[1] - top;
        }
        final int x;
        final int y;
        if (recipeBookOpen) {
            // Book open: anchored to the same panel rect as the rest of the custom book.
            final int panelX = left + PANEL_OFFSET_X + layout.panelOffsetX;
            final int panelY = top + PANEL_OFFSET_Y + layout.panelOffsetY;
            // Book open on a non-inventory screen: panel anchor plus open-toggle offsets plus the
            // frame shift; on crafting that is panelX - 20 - 15 + vDx.
            x = panelX + TOGGLE_OFFSET_X + layout.toggleOffsetX + (isCraftingScreen ? vDx : 0);
            y = panelY + TOGGLE_OFFSET_Y + layout.toggleOffsetY + (isCraftingScreen ? vDy : 0);
        } else if (isCraftingScreen) {
            // Book closed: vanilla's toggle position when known.
            final var closedPos = elvifen.compat.RecipeBookAccess.buttonPos(screen);
            // When RecipeBookAccess.buttonPos reports vanilla's closed position, the closed-toggle
            // offset and frame shift are added to it.
            if (closedPos != null) {
                x = closedPos.x() + layout.toggleClosedOffsetX + vDx;
                y = closedPos.y() + layout.toggleClosedOffsetY + vDy;
            } else {
                x = left + TOGGLE_CLOSED_BASE_X + layout.toggleClosedOffsetX + vDx; // fallback: screen origin
                y = top + TOGGLE_CLOSED_BASE_Y + layout.toggleClosedOffsetY + vDy;
            }
        } else {
            x = left + TOGGLE_CLOSED_BASE_X + layout.toggleClosedOffsetX; // inventory: no frame shift
            y = top + TOGGLE_CLOSED_BASE_Y + layout.toggleClosedOffsetY;
        }
        toggleButton.setPosition(x, y);
        // Resized to 21x18 on every call, matching applyLayoutWithBase.
        elvifen.compat.Widgets.size(toggleButton, TOGGLE_WIDTH, TOGGLE_HEIGHT);
        final float toggleAlpha = isCraftingScreen ? 1.0F : 0.0F;
        toggleButton.setAlpha(toggleAlpha);
        // hideToggleButton runs last: the toggle ends up visible and active at alpha 0 on every
        // screen, so it still receives clicks without being drawn.
        hideToggleButton();
    }

    /** Top-left of an inventory-sized frame centred on the screen. */
    private static int[] getInventoryBaseTopLeft(final net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?> screen) {
        final var screenAccess = (elvifen.mixin.client.ScreenAccessor) screen;
        final int screenW = screenAccess.elvifen$getWidth();
        final int screenH = screenAccess.elvifen$getHeight();
        // The frame is 423 x 236 after rounding, since Math.round(422.5F) rounds half up; integer
        // division then centres it, dropping any odd pixel.
        final int DRAWN_W = Math.round(422.5F);
        final int DRAWN_H = Math.round(236.0F);
        final int left = (screenW - DRAWN_W) / 2;
        final int top = (screenH - DRAWN_H) / 2;
        return new int[] { left, top };
    }

    /** True when the widget is the captured recipe-book toggle button. */
    public static boolean isToggleButton(final net.minecraft.client.gui.components.AbstractWidget widget) {
        // Identity check; a null widget never matches, even when no toggle is captured.
        return widget != null && widget == toggleButton;
    }

    /** Keep the toggle button visible and clickable, but fully transparent. */
    private static void hideToggleButton() {
        if (toggleButton == null) return;
        final var access = (elvifen.mixin.client.AbstractWidgetAccessor) toggleButton;
        // Forcing visible and active keeps the button hit-testable even if something earlier hid
        // or disabled it; only the alpha keeps it from showing.
        access.elvifen$setVisible(true);
        access.elvifen$setActive(true);
        toggleButton.setAlpha(0.0F);
    }


    /** Scroll the recipe grid one row per wheel notch while the cursor is over the grid or its scrollbar. */
    public static boolean handleMouseScrolled(
        final net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?> screen, final double scrollDelta, final double mouseX, final double mouseY) {
        final var book = elvifen.compat.RecipeBookAccess.get(screen);
        if (book == null || !book.isVisible()) return false;
        final var page = ((elvifen.mixin.client.RecipeBookComponentAccessor) book).elvifen$getRecipeBookPage();
        if (page == null) return false;
        final var pageAccess = (elvifen.mixin.client.RecipeBookPageAccessor) page;
        // Also refreshes totalRows; when everything fits in 7 rows it returns 0 and the wheel
        // event is left for other handlers.
        final int max = getMaxRowOffset(pageAccess);
        if (max <= 0) return false;
        final var panelAccess = (elvifen.mixin.client.AbstractContainerScreenAccessor) screen;
        final var layout = getOffsets(screen);
        final int panelX = panelAccess.elvifen$getLeftPos() + PANEL_OFFSET_X + layout.panelOffsetX;
        final int panelY = panelAccess.elvifen$getTopPos() + PANEL_OFFSET_Y + layout.panelOffsetY;
        final int gridX = panelX + ENTRIES_START_X + layout.entriesOffsetX;
        final int gridY = panelY + ENTRIES_START_Y + layout.entriesOffsetY;
        // Wheel hit areas: the grid rectangle and the scrollbar's drawn width, not the wider click
        // hitbox.
        final int gw = getGridWidth(screen), gh = getGridHeight(screen);
        final int scrollbarX = gridX + gw + SCROLLBAR_GAP + SCROLLBAR_OFFSET_X;
        final boolean onGrid = mouseX >= gridX && mouseX < gridX + gw && mouseY >= gridY && mouseY < gridY + gh;
        final boolean onScroller = mouseX >= scrollbarX && mouseX < scrollbarX + SCROLLBAR_WIDTH && mouseY >= gridY && mouseY < gridY + gh;
        // Outside both the grid and the scrollbar the event is not consumed.
        if (!onGrid && !onScroller) return false;
        // Wheel up (positive) = earlier rows; down = later. One row per notch, clamped.
        int n = rowOffset + (scrollDelta < 0.0 ? +1 : -1);
        n = Math.max(0, Math.min(max, n));
        // Only rowOffset changes here, so this rebuild still reads the old displayRow; the next
        // render's stepScrollAnim sees the mismatch, snaps and rebuilds on the new row.
        if (n != rowOffset) { rowOffset = n; updateButtonsForRow(page); }
        // Consumed even at either clamp end, so the wheel never falls through to the screen while
        // over the grid.
        return true;
    }

    /** Editor element drag or scrollbar thumb drag. Returns true while dragging. */
    public static boolean handleMouseDragged(
        final net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?> screen, final elvifen.compat.input.MouseButtonEvent event, final double mouseY) {
        // Layout editor: drag the grabbed element.
        if (handleEditorDrag(screen, event.x(), event.y())) return true;
        // Without an active thumb grab the drag is not consumed.
        if (!draggingScrollbar) return false;
        final double currentMouseY = event.y();
        final var book = elvifen.compat.RecipeBookAccess.get(screen);
        // Each bail-out clears the grab so a stale drag cannot resume after the book hides or
        // stops scrolling.
        if (book == null || !book.isVisible()) { draggingScrollbar = false; return false; }
        final var page = ((elvifen.mixin.client.RecipeBookComponentAccessor) book).elvifen$getRecipeBookPage();
        if (page == null) { draggingScrollbar = false; return false; }
        final var pageAccess = (elvifen.mixin.client.RecipeBookPageAccessor) page;
        final int max = getMaxRowOffset(pageAccess);
        if (max <= 0) { draggingScrollbar = false; return false; }
        final var panelAccess = (elvifen.mixin.client.AbstractContainerScreenAccessor) screen;
        final var layout = getOffsets(screen);
        final int panelY = panelAccess.elvifen$getTopPos() + PANEL_OFFSET_Y + layout.panelOffsetY;
        final int gridY = panelY + ENTRIES_START_Y + layout.entriesOffsetY;
        final int gh = getGridHeight(screen), track = gridTrack(gh), thumbH = gridThumbH(track);
        final int thumbTop = (int) Math.round(currentMouseY) - dragOffsetY; // keep the grabbed spot under the cursor
        final int border = gridY + SCROLLBAR_TRACK_TOP_OFFSET;
        // The thumb top is clamped to [border, border + track - thumbH], and its place in that
        // range maps linearly onto rows 0..max.
        final int maxTop = border + track - thumbH;
        final int clamped = Math.max(border, Math.min(maxTop, thumbTop));
        // A thumb as long as the track leaves no free range, which maps to row 0.
        final float frac = maxTop == border ? 0.0F : (float) (clamped - border) / (float) (maxTop - border);
        // Example with 20 total rows: track 139, thumbH 139 * 7 / 20 = 48, maxTop = border + 91; a
        // thumb top at border + 45 gives frac 0.495 and n = round(0.495 * 13) = 6.
        final int n = Math.round(frac * max);
        if (n != rowOffset) {
            rowOffset = n;
            // With smooth scrolling off the buttons are rebuilt at once; otherwise the next
            // stepScrollAnim glides toward the new row.
            if (!smoothScrollActive()) { snapScrollAnim(); updateButtonsForRow(page); }
        }
        return true;
    }

    /**
     * Clears both the scrollbar grab and any editor element drag on every release.
     */
    public static void handleMouseReleased() { draggingScrollbar = false; handleEditorReleaseDrag(); }

    /** Grid pixel width/height. */
    private static int getGridWidth(final net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?> screen) {
        // 8 * (20 + 1) - 1 = 167 px by default: the gap after the last column is not part of the
        // grid.
        return ENTRY_COLUMNS * (getEntrySize(screen) + getEntrySpacing(screen)) - getEntrySpacing(screen);
    }

    /** Fill each of the 8x7 recipe cells with the theme's cell color; one extra row while a scroll is mid-row so
     *  scrolling cells slide over the grid. */
    private static void renderCellBackgrounds(final net.minecraft.client.gui.GuiGraphics guiGraphics, final int gridX, final int gridY,
                                              final net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?> screen) {
        final int size = getEntrySize(screen), step = size + getEntrySpacing(screen);
        // Same rounding of animFrac as layoutPageButtons, so the cells move in step with the
        // buttons.
        final int animDy = Math.round(animFrac * step);
        // The eighth row fills the strip opened at the bottom while the grid is shifted up by part
        // of a row.
        final int dropRows = ENTRY_ROWS + (animFrac != 0.0F ? 1 : 0);
        for (int row = 0; row < dropRows; row++) {
            final int top = gridY + row * step - animDy;
            for (int col = 0; col < ENTRY_COLUMNS; col++) {
                final int x = gridX + col * step;
                // The light theme uses its own fixed fill; otherwise CELL_BACKGROUND.
                guiGraphics.fill(x, top, x + size, top + size, elvifen.util.UiTheme.light() ? 0xFFEEE8E5 : CELL_BACKGROUND);
            }
        }
    }

    private static int getGridHeight(final net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?> screen) {
        // 7 * 21 - 1 = 146 px by default; also the height of the scroll clip and of the cell click
        // band.
        return ENTRY_ROWS * (getEntrySize(screen) + getEntrySpacing(screen)) - getEntrySpacing(screen);
    }

    /** Scrollbar thumb height: the visible 7 of totalRows rows, at least SCROLLBAR_MIN_HEIGHT. */
    private static int gridThumbH(final int track) {
        // The thumb is the 7-row share of the track, with totalRows floored at 1 to avoid dividing
        // by zero; a 139 px track with 30 rows gives 973 / 30 = 32 px, and 100 rows gives 9,
        // raised to 10.
        return Math.max(SCROLLBAR_MIN_HEIGHT, track * ENTRY_ROWS / Math.max(1, totalRows));
    }

    /** Scrollbar track height: the grid height minus the top and bottom insets. */
    private static int gridTrack(final int gh) {
        // Floored at 1 so a very small grid never yields a zero or negative track.
        return Math.max(1, gh - SCROLLBAR_TRACK_TOP_OFFSET - SCROLLBAR_TRACK_BOTTOM_OFFSET);
    }

    /**
     * Places the thumb at the scroll's fraction of max along the free track length (track minus
     * thumb); nothing is drawn when all rows fit, so short lists show no scrollbar.
     */
    private static void renderScrollbar(final net.minecraft.client.gui.GuiGraphics guiGraphics, final net.minecraft.client.gui.screens.recipebook.RecipeBookPage page,
                                        final int gridX, final int gridY, final net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?> screen) {
        final var pageAccess = (elvifen.mixin.client.RecipeBookPageAccessor) page;
        // Must run before gridThumbH below, because it refreshes totalRows.
        final int max = getMaxRowOffset(pageAccess);
        if (max <= 0) return;
        final int gw = getGridWidth(screen), gh = getGridHeight(screen);
        final int sbX = gridX + gw + SCROLLBAR_GAP + SCROLLBAR_OFFSET_X;
        final int border = gridY + SCROLLBAR_TRACK_TOP_OFFSET, track = gridTrack(gh), thumbH = gridThumbH(track);
        // While dragging, the thumb follows the target row so it stays under the cursor; otherwise
        // it follows scrollAnim.
        final float top = draggingScrollbar ? rowOffset : scrollAnim; // thumb rides the smoothed scroll while settling
        // Clamped to 0..1 so a value past max cannot push the thumb off the track.
        final float frac = Math.max(0.0F, Math.min(1.0F, top / max));
        // Example: max 13, row 6, track 139, thumb 48 gives thumbTop = border + round(6 / 13 * 91)
        // = border + 42.
        final int thumbTop = Math.round(border + frac * (track - thumbH));
        ScrollbarArt.draw(guiGraphics, sbX, border, track, thumbTop, thumbH);
    }

    /** Click on the custom scrollbar: the thumb starts a drag (grab offset kept so it doesn't leap), and the track
     *  jumps so the thumb centres on the click, clamped. */
    private static boolean handleScrollbarClick(
        final net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?> screen, final net.minecraft.client.gui.screens.recipebook.RecipeBookPage page,
        final int gridX, final int gridY, final double mouseX, final double mouseY) {
        final var pageAccess = (elvifen.mixin.client.RecipeBookPageAccessor) page;
        final int max = getMaxRowOffset(pageAccess);
        // When all rows fit there is no scrollbar, and the click goes on to the cells.
        if (max <= 0) return false;
        final int gw = getGridWidth(screen), gh = getGridHeight(screen);
        final int sbX = gridX + gw + SCROLLBAR_GAP + SCROLLBAR_OFFSET_X;
        final int border = gridY + SCROLLBAR_TRACK_TOP_OFFSET, track = gridTrack(gh), thumbH = gridThumbH(track);
        // The thumb is located from rowOffset, the target row, not from the animated position.
        final float frac = (max == 0) ? 0.0F : (float) rowOffset / (float) max;
        final int thumbTop = Math.round(border + frac * (track - thumbH));
        // Expand the clickable hitbox beyond the art; the thumb physically stays the same size.
        final int hitLeft = sbX - SCROLLBAR_HITBOX_PADDING;
        final int hitRight = sbX + SCROLLBAR_WIDTH + SCROLLBAR_HITBOX_PADDING;
        // The padding widens the hit band by 6 px on each side, 18 px in all; vertically only the
        // track band counts.
        final boolean inX = mouseX >= hitLeft && mouseX < hitRight;
        if (!inX || mouseY < border || mouseY >= border + track) return false; // outside the scrollbar hitbox
        if (mouseY >= thumbTop && mouseY < thumbTop + thumbH) {
            // The stored grab offset lets handleMouseDragged keep the same point of the thumb
            // under the cursor.
            draggingScrollbar = true; dragOffsetY = (int) Math.round(mouseY) - thumbTop; // grab the thumb
        } else {
            // Track: jump so the thumb centres on the click, clamped to the track.
            final int maxTop = border + track - thumbH;
            // Example: track 139, thumb 48, click at border + 100 gives wantTop border + 76
            // (within the border + 91 limit), frac 76 / 91 = 0.835 and row round(10.86) = 11 when
            // max is 13.
            int wantTop = (int) Math.round(mouseY) - thumbH / 2;
            wantTop = Math.max(border, Math.min(maxTop, wantTop));
            final float f2 = maxTop == border ? 0.0F : (float) (wantTop - border) / (float) (maxTop - border);
            int want = Math.round(f2 * max);
            rowOffset = Math.max(0, Math.min(max, want));
            // A track jump consumes the click even though no drag starts.
            if (!smoothScrollActive()) updateButtonsForRow(page);
        }
        return true;
    }

    /** Animate scrollAnim toward the current target row, then derive the integer display row + visible fraction the
     *  rest of the book consumes; the buttons are re-derived whenever those change. With smooth off this is a hard
     *  snap. */
    private static void stepScrollAnim(final net.minecraft.client.gui.screens.recipebook.RecipeBookPage page) {
        if (!smoothScrollActive()) {
            // With smoothing off nothing is ever mid-settle, so render never clips the grid.
            scrollActive = false;
            // Buttons are rebuilt only when displayRow lags rowOffset, such as after a wheel
            // notch, so idle frames do no work.
            if (displayRow != rowOffset) { snapScrollAnim(); updateButtonsForRow(page); }
            return;
        }
        final long now = net.minecraft.Util.getMillis();
        // Frame time in seconds, capped at 0.1 s so a stall cannot jump the whole way at once; the
        // first step assumes 16 ms.
        final float dt = lastAnimMillis == 0L ? 0.016F : Math.min(0.1F, (now - lastAnimMillis) / 1000.0F);
        lastAnimMillis = now;
        // Each step closes dt * rate of the remaining gap, capped at all of it: at 16 ms and rate
        // 14 that is about 22% per frame, shrinking geometrically until the 0.005 snap.
        final float target = rowOffset;
        if (Math.abs(target - scrollAnim) < 0.005F) scrollAnim = target; // close enough: snap onto the target row
        else scrollAnim += (target - scrollAnim) * Math.min(1.0F, dt * SCROLL_ANIM_RATE);
        // The tiny epsilon keeps a value a hair below a whole number, from float error, from
        // flooring one row too low.
        final int newRow = (int) Math.floor(scrollAnim + 0.0001F);
        float newFrac = scrollAnim - newRow;
        // Remainders this small count as resting on the row.
        if (newFrac < 0.004F) newFrac = 0.0F;
        // Rebuild when the first row changes or when the grid enters or leaves a mid-row state,
        // since the extra eighth row is shown only mid-row.
        final boolean changed = newRow != displayRow || (newFrac == 0.0F) != (animFrac == 0.0F);
        displayRow = newRow;
        animFrac = newFrac;
        // Still settling while mid-row or short of the target.
        scrollActive = newFrac != 0.0F || scrollAnim != target;
        // scrollActive set above decides whether render clips the grid this frame.
        if (changed) updateButtonsForRow(page);
    }

    /** Snap the smoothed scroll to the current whole row. */
    private static void snapScrollAnim() {
        scrollAnim = rowOffset;
        displayRow = rowOffset;
        animFrac = 0.0F;
    }

    /** Assign recipe collections to the page's buttons for the current displayRow: button i shows collection
     *  (displayRow + i/8) * 8 + i%8. The page is forced to a single page. */
    public static void updateButtonsForRow(final net.minecraft.client.gui.screens.recipebook.RecipeBookPage page) {
        final var pageAccess = (elvifen.mixin.client.RecipeBookPageAccessor) page;
        final var collections = pageAccess.elvifen$getRecipeCollections();
        // A null list counts as empty: zero rows, and every button ends hidden.
        final int groups = collections == null ? 0 : collections.size();
        // Ceiling division: 57 collections give (57 + 7) / 8 = 8 rows, so the largest offset is 1.
        totalRows = (groups + ENTRY_COLUMNS - 1) / ENTRY_COLUMNS;
        // Clamp scroll to the available range
        final int max = Math.max(0, totalRows - ENTRY_ROWS);
        // Lowers a stale target after the list shrinks; displayRow is clamped separately below.
        if (rowOffset > max) rowOffset = max;
        // Use the integer display row (scrollAnim's floor), NOT rowOffset, so a smoothed settle moves rows in/out as it passes.
        final int m = Math.max(0, Math.min(displayRow, max));
        // Paging state is pinned to a single page at index 0 while the row scroll supplies the
        // visible window.
        pageAccess.elvifen$setTotalPages(1);
        pageAccess.elvifen$setCurrentPage(0);
        final var buttons = pageAccess.elvifen$getButtons();
        // Without a buttons list only the row count, clamp and page state are updated.
        if (buttons == null) return;
        int i = 0;
        for (final var button : buttons) {
            final int col = i % ENTRY_COLUMNS, row = i / ENTRY_COLUMNS;
            // Example: displayRow 2 and button i = 10 (column 2, row 1) show collection (2 + 1) *
            // 8 + 2 = 26.
            final int groupIdx = (m + row) * ENTRY_COLUMNS + col;
            final boolean dropRow = row >= ENTRY_ROWS;  // visible rows 0-6; later rows show only mid-scroll
            // A button shows only when its collection exists, and buttons past the seventh row
            // only while animFrac is non-zero.
            if (groupIdx < groups && !(dropRow && animFrac == 0.0F)) {
                // Every visible button is rebound on each call, so each cell always matches the
                // current row.
                button.init(collections.get(groupIdx), page);
                button.visible = true;
            } else {
                // No collection for this cell: hide the button.
                button.visible = false;
            }
            i++;
        }
    }

    /** RecipeBookPage.updateCollections hook body: reset to the top when the filter or search state changed, then
     *  re-derive the buttons. */
    public static void onCollectionsUpdated(
        final net.minecraft.client.gui.screens.recipebook.RecipeBookPage page, final java.util.List<?> collections,
        final boolean filtering, final boolean doSearch) {
        final int size = collections == null ? 0 : collections.size();
        final int id = collections == null ? 0 : System.identityHashCode(collections);
        // Only a change in the filtering or search flag resets to row 0; a new list with the same
        // flags keeps the scroll, and updateButtonsForRow clamps it if the list shrank.
        final boolean changed = filtering != lastFiltering
            || doSearch != lastDoSearch;
        if (changed) {
            rowOffset = 0;
            snapScrollAnim();
        }
        lastCollectionsSize = size;
        lastFiltering = filtering;
        lastDoSearch = doSearch;
        lastCollectionsIdentity = id;
        // Always rebuilds, so the buttons reflect the new list even when the scroll was kept.
        updateButtonsForRow(page);
    }

    /** Reset the grid scroll whenever the selected tab changes, whichever path changed it. */
    private static void updateSelectedTab(final net.minecraft.client.gui.screens.recipebook.RecipeBookComponent book) {
        final var bookAccess = (elvifen.mixin.client.RecipeBookComponentAccessor) book;
        final var selectedTab = bookAccess.elvifen$getSelectedTab();
        // Compared by reference, so any path that changes the selected tab, click or code,
        // triggers the reset, while re-selecting the same tab object does not.
        if (selectedTab != lastSelectedTab) {
            rowOffset = 0;
            snapScrollAnim();
            lastSelectedTab = selectedTab;
        }
    }

    /** The largest rowOffset the recipe grid can scroll to (>=0); also refreshes {@link #totalRows}.
     *  totalRows == ceil(groups/8); the 7-row window starts at row 0, so the last offset is totalRows-7. null
     *  collections => 0. */
    private static int getMaxRowOffset(final elvifen.mixin.client.RecipeBookPageAccessor pageAccess) {
        final var collections = pageAccess.elvifen$getRecipeCollections();
        final int groups = collections == null ? 0 : collections.size();
        // Same derivation as updateButtonsForRow; callers rely on this totalRows update before
        // gridThumbH.
        totalRows = (groups + ENTRY_COLUMNS - 1) / ENTRY_COLUMNS;
        // Example: 70 collections give 9 rows and a max offset of 2; 56 or fewer give 0.
        return Math.max(0, totalRows - ENTRY_ROWS);
    }

    /** Re-position and draw the UNSELECTED tab buttons; the selected tab is drawn by {@link #render}. */
    public static void renderUnselectedTabs(
        final net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?> screen, final net.minecraft.client.gui.GuiGraphics guiGraphics,
        final int mouseX, final int mouseY, final float partialTick) {
        final var book = elvifen.compat.RecipeBookAccess.get(screen);
        if (book == null || !book.isVisible()) return;
        final var panelAccess = (elvifen.mixin.client.AbstractContainerScreenAccessor) screen;
        final var layout = getOffsets(screen);
        final int panelX = panelAccess.elvifen$getLeftPos() + PANEL_OFFSET_X + layout.panelOffsetX;
        final int panelY = panelAccess.elvifen$getTopPos() + PANEL_OFFSET_Y + layout.panelOffsetY;
        // Reposition before drawing so the tabs use the current panel origin.
        applyLayoutWithBase(book, panelX, panelY, layout, screen);
        final var tabButtons = ((elvifen.mixin.client.RecipeBookComponentAccessor) book).elvifen$getTabButtons();
        // A book without tab buttons draws no tabs here.
        if (tabButtons == null) return;
        final var selectedTab = ((elvifen.mixin.client.RecipeBookComponentAccessor) book).elvifen$getSelectedTab();
        for (final var tabButton : tabButtons) {
            if (tabButton == selectedTab) continue; // drawn by render()
            tabButton.render(guiGraphics, mouseX, mouseY, partialTick);
        }
    }

    /** Resolve the current screen type's offsets (furnace, inventory, or crafting for everything else). */
    private static OffsetSet getOffsets(final net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?> screen) {
        // Furnace is checked first; any screen that is neither a furnace nor the plain inventory,
        // crafting among them, gets CRAFTING_OFFSETS.
        if (screen instanceof net.minecraft.client.gui.screens.inventory.AbstractFurnaceScreen) return FURNACE_OFFSETS;
        if (screen instanceof net.minecraft.client.gui.screens.inventory.InventoryScreen) return INVENTORY_OFFSETS;
        return CRAFTING_OFFSETS;
    }

    // Per-screen size hooks; currently all screens share the same values.
    private static int getEntrySize(final net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?> screen) {
        // Returns the static default, which the editor's GRID resize changes for every screen at
        // once.
        return ENTRY_SIZE_DEFAULT;
    }

    private static int getSearchWidth(final net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?> screen) {
        // Same value on every screen; changed through the editor's SEARCH resize.
        return SEARCH_WIDTH;
    }

    private static int getSearchHeight(final net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?> screen) {
        return SEARCH_HEIGHT;
    }

    private static int getEntrySpacing(final net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?> screen) {
        // Changed by the editor's comma and period keys while GRID is picked.
        return ENTRY_SPACING_DEFAULT;
    }

    // ==========================================================================================================
    // RECIPE-BOOK LAYOUT EDITOR (development environment only).
    // L toggles it. With the editor ON, left-drag an element's rectangle to move it live, or pick it with 1-7
    // (1 grid, 2 search, 3 filter, 4 tabs, 5 arrow, 6 flame, 7 title) and move it with the arrow keys; resize
    // with [ ] ; ', adjust spacing with , . and P copies the current offsets to the clipboard.
    // ==========================================================================================================
    private static int editMode = 0; // selected element id (EL_*), 0 = none
    /**
     * Off at start; only handleEditorKey turns it on, and only in a development environment.
     */
    private static boolean editorOn = false;                 // toggled with L
    /**
     * dragElement 0 means no drag; the grab offsets are the cursor's distance from the element's
     * top-left at the press.
     */
    private static int dragElement = 0, dragGrabX, dragGrabY; // active mouse-drag: which element + the grab offset

    /**
     * Lets other classes check whether the editor's overlays and keys are live.
     */
    public static boolean editorOn() {
        return editorOn;
    }

    /** Pixel bounds [x,y,w,h] of an element ON THE CURRENT SCREEN -- derived like applyLayoutWithBase so the
     *  outlines line up with the real widgets. null if the element isn't present (arrow/flame exist only on furnaces). */
    private static int[] elementRect(final net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?> screen, final int el) {
        final var c = (elvifen.mixin.client.AbstractContainerScreenAccessor) screen;
        final var o = getOffsets(screen);
        final int baseX = c.elvifen$getLeftPos() + PANEL_OFFSET_X + o.panelOffsetX;
        final int baseY = c.elvifen$getTopPos() + PANEL_OFFSET_Y + o.panelOffsetY;
        switch (el) {
            case EL_GRID: {
                final int size = getEntrySize(screen), sp = getEntrySpacing(screen);
                // The same 167 x 146 rectangle as getGridWidth/getGridHeight give with default
                // sizes.
                final int w = ENTRY_COLUMNS * (size + sp) - sp, h = ENTRY_ROWS * (size + sp) - sp;
                return new int[] { baseX + ENTRIES_START_X + o.entriesOffsetX, baseY + ENTRIES_START_Y + o.entriesOffsetY, w, h };
            }
            case EL_SEARCH: return new int[] { baseX + SEARCH_OFFSET_X + o.searchOffsetX, baseY + SEARCH_OFFSET_Y + o.searchOffsetY, getSearchWidth(screen), getSearchHeight(screen) };
            case EL_FILTER: return new int[] { baseX + FILTER_OFFSET_X + o.filterOffsetX, baseY + FILTER_OFFSET_Y + o.filterOffsetY, FILTER_WIDTH, FILTER_HEIGHT };
            case EL_TABS: {
                // TABS rect spans the tab row (7 tabs when the count is unknown).
                int tabCount = 7;
                final var comp = elvifen.compat.RecipeBookAccess.get(screen);
                if (comp != null) {
                    final var tabs = ((elvifen.mixin.client.RecipeBookComponentAccessor) comp).elvifen$getTabButtons();
                    // The live tab count makes the rectangle span the actual row; 5 tabs give 5 *
                    // 41 - 1 = 204 px.
                    if (tabs != null && !tabs.isEmpty()) tabCount = tabs.size();
                }
                final int w = tabCount * (TAB_WIDTH + TAB_SPACING) - TAB_SPACING;
                return new int[] { baseX + TAB_START_X + o.tabsOffsetX, baseY + TAB_START_Y + o.tabsOffsetY, w, TAB_HEIGHT };
            }
            case EL_ARROW: {
                // Arrow and flame exist only on furnace screens with enough slots; otherwise there
                // is no rectangle and the editor skips them.
                if (!(screen instanceof net.minecraft.client.gui.screens.inventory.AbstractFurnaceScreen)) return null;
                final var menu = c.elvifen$getMenu();
                if (menu == null || menu.slots.size() < 3) return null;
                final var slotIn = menu.slots.get(0);
                final var slotFuel = menu.slots.get(1);
                final var slotOut = menu.slots.get(2);
                // Arrow box: midpoint of the input and output slot x minus half its 20 px width,
                // midpoint of the input and fuel slot y minus 1, plus FurnaceProgressLayout's
                // offset.
                final int ax = c.elvifen$getLeftPos() + (slotIn.x + slotOut.x) / 2 - 10 + elvifen.util.FurnaceProgressLayout.getArrowOffsetX();
                final int ay = c.elvifen$getTopPos() + (slotIn.y + slotFuel.y) / 2 - 1 + elvifen.util.FurnaceProgressLayout.getArrowOffsetY();
                return new int[] { ax, ay, 20, 16 };
            }
            case EL_FLAME: {
                if (!(screen instanceof net.minecraft.client.gui.screens.inventory.AbstractFurnaceScreen)) return null;
                final var menu = c.elvifen$getMenu();
                if (menu == null || menu.slots.size() < 2) return null;
                final var f = menu.slots.get(1);
                final int fx = c.elvifen$getLeftPos() + f.x + elvifen.util.FurnaceProgressLayout.getFlameOffsetX();
                // Flame box: a 16 px square 17 px above the fuel slot, plus its stored offset.
                final int fy = c.elvifen$getTopPos() + f.y - 17 + elvifen.util.FurnaceProgressLayout.getFlameOffsetY();
                return new int[] { fx, fy, 16, 16 };
            }
            // TitleLayout supplies the title bounds from the font and screen origin.
            case EL_TITLE: return elvifen.util.TitleLayout.rect(screen, net.minecraft.client.Minecraft.getInstance().font,
                c.elvifen$getLeftPos(), c.elvifen$getTopPos());
            // Unknown ids have no rectangle.
            default: return null;
        }
    }

    /** Shift element {@code el}'s offsets by (dx,dy) -- the single nudge path used by both arrow keys and drag. */
    private static void nudge(final net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?> screen, final int el, final int dx, final int dy) {
        final var o = getOffsets(screen);
        switch (el) {
            // The OffsetSet fields change in place, so every later layout pass on any screen using
            // this set sees the new values.
            case EL_GRID: o.entriesOffsetX += dx; o.entriesOffsetY += dy; break;
            case EL_SEARCH: o.searchOffsetX += dx; o.searchOffsetY += dy; break;
            case EL_FILTER: o.filterOffsetX += dx; o.filterOffsetY += dy; break;
            case EL_TABS: o.tabsOffsetX += dx; o.tabsOffsetY += dy; break;
            // Arrow and flame offsets live in FurnaceProgressLayout and are written back through
            // its setters.
            case EL_ARROW: elvifen.util.FurnaceProgressLayout.setArrowOffset(
                elvifen.util.FurnaceProgressLayout.getArrowOffsetX() + dx,
                elvifen.util.FurnaceProgressLayout.getArrowOffsetY() + dy); break;
            case EL_FLAME: elvifen.util.FurnaceProgressLayout.setFlameOffset(
                elvifen.util.FurnaceProgressLayout.getFlameOffsetX() + dx,
                elvifen.util.FurnaceProgressLayout.getFlameOffsetY() + dy); break;
            // A screen without a title key ignores the nudge, and dx is dropped.
            case EL_TITLE: final String tk = elvifen.util.TitleLayout.keyFor(screen);
                if (tk != null) elvifen.util.TitleLayout.nudge(tk, dy); break; // title moves vertically only
        }
    }

    /** RESIZE the selected element: dw/dh = amount to grow/shrink (negative shrinks). Grid = cell size (all
     *  screens); search = EditBox w/h; filter = button w/h; tabs = tab width. */
    private static void resize(final net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?> screen, final int el, final int dw, final int dh) {
        switch (el) {
            // Only dw is used for the grid, so cells stay square and the height keys do nothing
            // for it; every size is floored at 4 px.
            case EL_GRID: ENTRY_SIZE_DEFAULT = Math.max(4, ENTRY_SIZE_DEFAULT + dw); break;
            // Width and height are floored separately at 4 px so the element never collapses.
            case EL_SEARCH: SEARCH_WIDTH = Math.max(4, SEARCH_WIDTH + dw); SEARCH_HEIGHT = Math.max(4, SEARCH_HEIGHT + dh); break;
            case EL_FILTER: FILTER_WIDTH = Math.max(4, FILTER_WIDTH + dw); FILTER_HEIGHT = Math.max(4, FILTER_HEIGHT + dh); break;
            // Tabs take only a width change; the height keys do nothing here.
            case EL_TABS: TAB_WIDTH = Math.max(4, TAB_WIDTH + dw); break; // per-tab width; spacing separately via , .
        }
    }

    /** ADJUST the gap: TABS = horizontal gap between tabs (TAB_SPACING); GRID = the between-cell gap
     *  (ENTRY_SPACING_DEFAULT). Negative shrinks. */
    private static void spacing(final net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?> screen, final int el, final int d) {
        // Only TABS and GRID have a gap; other elements ignore these keys.
        if (el == EL_TABS) TAB_SPACING += d;
        else if (el == EL_GRID) ENTRY_SPACING_DEFAULT += d;
    }

    /** Editor key handler. Returns true when consumed. */
    public static boolean handleEditorKey(final net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?> screen, final int key, final boolean shift, final boolean ctrl) {
        // Outside a development environment no key is taken, so normal play never reaches the
        // editor.
        if (!elvifen.platform.LoaderBridge.getInstance().isDevelopmentEnvironment()) return false;
        if (key == 76) { // L: toggle the editor
            editorOn = !editorOn;
            // Turning on with nothing picked selects the grid.
            if (editorOn && editMode == 0) editMode = EL_GRID; // default: GRID
            elvifen$editorToast(editorOn
                ? "Recipe layout editor: ON (1-4 pick, drag/arrows move, [ ] ; ' size, , . spacing, P copy)"
                : "Recipe layout editor: OFF");
            return true;
        }
        // With the editor off only the toggle key is handled.
        if (!editorOn) return false;
        if (key == 49) { editMode = EL_GRID; return true; }
        if (key == 50) { editMode = EL_SEARCH; return true; }
        if (key == 51) { editMode = EL_FILTER; return true; }
        if (key == 52) { editMode = EL_TABS; return true; }
        if (key == 53) { editMode = EL_ARROW; return true; }
        if (key == 54) { editMode = EL_FLAME; return true; }
        if (key == 55) { editMode = EL_TITLE; return true; }
        final int step = ctrl ? 10 : shift ? 5 : 1; // Ctrl = big jump, Shift = medium, plain = fine
        // Arrow keys go through nudge, the same path as dragging, so both change the same offsets.
        if (key == 263) { nudge(screen, editMode, -step, 0); return true; } // LEFT
        if (key == 262) { nudge(screen, editMode, +step, 0); return true; } // RIGHT
        if (key == 265) { nudge(screen, editMode, 0, -step); return true; } // UP
        if (key == 264) { nudge(screen, editMode, 0, +step); return true; } // DOWN

        // Resize and spacing keys change shared sizes, not per-set offsets, so inventory, crafting
        // and furnace all follow.
        if (key == 91) { resize(screen, editMode, -step, 0); return true; } // [ narrower
        if (key == 93) { resize(screen, editMode, +step, 0); return true; } // ] wider
        if (key == 59) { resize(screen, editMode, 0, -step); return true; } // ; shorter
        if (key == 39) { resize(screen, editMode, 0, +step); return true; } // ' taller
        if (key == 44) { spacing(screen, editMode, -step); return true; }   // , tighten gap
        if (key == 46) { spacing(screen, editMode, +step); return true; }   // . widen gap
        if (key == 80) { elvifen$copyEditorLayout(screen); return true; }    // P copy this set's layout
        // Unhandled keys fall through to the screen.
        return false;
    }

    /** Mouse LEFT-CLICK with the editor on: pick which element's rectangle the press is on (if any) as the target AND
     *  start a drag grabbing it there. Returns true (press consumed) only when it hit an element. */
    public static boolean handleEditorClick(final net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?> screen, final double mouseX, final double mouseY) {
        if (!editorOn) return false;
        // Elements are tested in id order with half-open bounds and the first hit wins, so the
        // grid takes precedence where it overlaps a later element.
        for (int el = EL_GRID; el <= EL_TITLE; el++) {
            final int[] r = elementRect(screen, el);
            if (r != null && mouseX >= r[0] && mouseX < r[0] + r[2] && mouseY >= r[1] && mouseY < r[1] + r[3]) {
                editMode = el;
                dragElement = el; // start dragging THIS element, remember where on it the mouse grabbed
                // Example: pressing 10 px right of the search box's left edge stores dragGrabX 10,
                // which handleEditorDrag subtracts back out.
                dragGrabX = (int) Math.round(mouseX) - r[0];
                dragGrabY = (int) Math.round(mouseY) - r[1];
                return true;
            }
        }
        // Misses fall through to normal click handling.
        return false;
    }

    /** Mouse DRAG with a grabbed element: move it so the grabbed point stays under the cursor. Returns true while
     *  dragging. */
    public static boolean handleEditorDrag(final net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?> screen, final double mouseX, final double mouseY) {
        if (!editorOn || dragElement == 0) return false;
        // The rectangle is recomputed from the current offsets, so the delta below is relative to
        // where the element is now and repeated drags do not accumulate error.
        final int[] r = elementRect(screen, dragElement);
        if (r == null) return false;
        final int targetX = (int) Math.round(mouseX) - dragGrabX;
        final int targetY = (int) Math.round(mouseY) - dragGrabY;
        // Example: element at x 300, grab 10, cursor at 315 gives target 305, so the nudge is +5
        // and the next drag event sees x 305.
        nudge(screen, dragElement, targetX - r[0], targetY - r[1]);
        return true;
    }

    /** Mouse RELEASE: drop any held drag. */
    public static void handleEditorReleaseDrag() { dragElement = 0; }

    /** Show a chat message to the local player. */
    private static void elvifen$editorToast(final String msg) {
        // Without a local player no message is shown.
        final var lp = net.minecraft.client.Minecraft.getInstance().player;
        if (lp != null) lp.displayClientMessage(net.minecraft.network.chat.Component.literal(msg), false);
    }

    /** P: copy this screen type's offsets (as a SET block) + size knobs to the clipboard and print them to the console. */
    private static void elvifen$copyEditorLayout(final net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?> screen) {
        final var o = getOffsets(screen);
        // Same type checks as getOffsets, so the printed name matches the set actually in use.
        final String setName = screen instanceof net.minecraft.client.gui.screens.inventory.AbstractFurnaceScreen ? "FURNACE_OFFSETS"
            : screen instanceof net.minecraft.client.gui.screens.inventory.InventoryScreen ? "INVENTORY_OFFSETS" : "CRAFTING_OFFSETS";
        // Holds the entries, search, filter and tabs offsets and the size knobs; furnace screens
        // add arrow and flame offsets, and TitleLayout's dump follows.
        String dump =
            "SET = " + setName + "  (" + screen.getClass().getSimpleName() + ")\n"
                + "entriesOffset = (" + o.entriesOffsetX + ", " + o.entriesOffsetY + ")\n"
                + "searchOffset  = (" + o.searchOffsetX + ", " + o.searchOffsetY + ")\n"
                + "filterOffset  = (" + o.filterOffsetX + ", " + o.filterOffsetY + ")\n"
                + "tabsOffset    = (" + o.tabsOffsetX + ", " + o.tabsOffsetY + ")\n"
                + "ENTRY_SIZE=" + getEntrySize(screen) + " ENTRY_SPACING=" + getEntrySpacing(screen)
                + " TAB_WIDTH=" + TAB_WIDTH + " TAB_SPACING=" + TAB_SPACING
                + " SEARCH=" + SEARCH_WIDTH + "x" + SEARCH_HEIGHT + " FILTER=" + FILTER_WIDTH + "x" + FILTER_HEIGHT;
        if (screen instanceof net.minecraft.client.gui.screens.inventory.AbstractFurnaceScreen) {
            dump += "\narrow = (" + elvifen.util.FurnaceProgressLayout.getArrowOffsetX() + ", " + elvifen.util.FurnaceProgressLayout.getArrowOffsetY() + ")"
                + "\nflame = (" + elvifen.util.FurnaceProgressLayout.getFlameOffsetX() + ", " + elvifen.util.FurnaceProgressLayout.getFlameOffsetY() + ")";
        }
        dump += "\n" + elvifen.util.TitleLayout.dump();
        // Clipboard + chat confirmation (console kept as backup).
        net.minecraft.client.Minecraft.getInstance().keyboardHandler.setClipboard(dump);
        elvifen$editorToast("Copied " + setName + " to clipboard");
        System.out.println("[elvifen] recipe layout:\n" + dump);
    }

    /** Draw each element's rectangle (distinct colors + the active one white) and the mode/offset readout. */
    public static void renderEditor(final net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?> screen, final net.minecraft.client.gui.GuiGraphics guiGraphics) {
        if (!editorOn) return;
        final int[] colors = { 0, 0xFFFF4040, 0xFF40C8FF, 0xFFFFD23B, 0xFFB23BFF, 0xFFFF8C1A, 0xFFFF3B3B, 0xFF3BFF8C }; // one outline color per element id
        // Ids 1 to 7 index the color array directly, so its slot 0 is never read.
        for (int el = EL_GRID; el <= EL_TITLE; el++) {
            final int[] r = elementRect(screen, el);
            if (r == null) continue;
            final int color = (el == editMode) ? 0xFFFFFFFF : colors[el];
            elvifen$outline(guiGraphics, r[0], r[1], r[2], r[3], color);
        }
        final var font = net.minecraft.client.Minecraft.getInstance().font;
        // Readout for the picked element; elements without an offset pair show (0, 0), and the
        // title shows only its y.
        final String name = editMode == EL_GRID ? "GRID" : editMode == EL_SEARCH ? "SEARCH" : editMode == EL_FILTER ? "FILTER" : editMode == EL_TABS ? "TABS" : editMode == EL_ARROW ? "ARROW" : editMode == EL_FLAME ? "FLAME" : editMode == EL_TITLE ? "TITLE" : "-";
        final var o = getOffsets(screen);
        // The offset pair shown is the one nudge edits for the picked element.
        final int[] off = editMode == EL_GRID ? new int[] { o.entriesOffsetX, o.entriesOffsetY }
            : editMode == EL_SEARCH ? new int[] { o.searchOffsetX, o.searchOffsetY }
            : editMode == EL_FILTER ? new int[] { o.filterOffsetX, o.filterOffsetY }
            : editMode == EL_TABS ? new int[] { o.tabsOffsetX, o.tabsOffsetY }
            : editMode == EL_ARROW ? new int[] { elvifen.util.FurnaceProgressLayout.getArrowOffsetX(), elvifen.util.FurnaceProgressLayout.getArrowOffsetY() }
            : editMode == EL_FLAME ? new int[] { elvifen.util.FurnaceProgressLayout.getFlameOffsetX(), elvifen.util.FurnaceProgressLayout.getFlameOffsetY() }
            : editMode == EL_TITLE ? (elvifen.util.TitleLayout.keyFor(screen) == null ? new int[] { 0, 0 }
                : new int[] { 0, elvifen.util.TitleLayout.y(elvifen.util.TitleLayout.keyFor(screen)) }) : new int[] { 0, 0 };
        final String[] lines = {
            "EDIT [" + name + "]  offset (" + off[0] + ", " + off[1] + ")",
            "grid " + ENTRY_SIZE_DEFAULT + "px sp" + ENTRY_SPACING_DEFAULT + "  tab w" + TAB_WIDTH + " sp" + TAB_SPACING,
            "search " + SEARCH_WIDTH + "x" + SEARCH_HEIGHT + "  filter " + FILTER_WIDTH + "x" + FILTER_HEIGHT,
            "1-7 pick (5 arrow 6 flame 7 title)  drag/arrows move  P copy  L off",
        };
        // Four lines at the screen's top-left, 11 px apart.
        for (int i = 0; i < lines.length; i++) guiGraphics.drawString(font, lines[i], 6, 6 + i * 11, 0xFFFFFF00);
    }

    /** Title outline + readout; drawn only while the editor is on. */
    public static void renderTitleEditorOverlay(final net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?> screen, final net.minecraft.client.gui.GuiGraphics guiGraphics) {
        if (!editorOn) return;
        // No title rectangle, no overlay.
        final int[] r = elementRect(screen, EL_TITLE);
        if (r == null) return;
        // The outline is padded 2 px on each side so it sits just outside the title's bounds.
        elvifen$outline(guiGraphics, r[0] - 2, r[1] - 2, r[2] + 4, r[3] + 4, editMode == EL_TITLE ? 0xFFFFFFFF : 0xFF3BFF8C);
        final var font = net.minecraft.client.Minecraft.getInstance().font;
        final String tKey = elvifen.util.TitleLayout.keyFor(screen);
        // Drawn at the same spot as renderEditor's first line.
        guiGraphics.drawString(font, "TITLE [" + tKey + "] y=" + elvifen.util.TitleLayout.y(tKey)
            + " (centered)  7 pick, up/down move, P copy, L off", 6, 6, 0xFFFFFF00);
    }

    /** 1px rectangle outline as four filled edges. */
    private static void elvifen$outline(final net.minecraft.client.gui.GuiGraphics g, final int x, final int y, final int w, final int h, final int color) {
        // Top and bottom strips span the full width and the sides the full height, so corners are
        // filled twice; a 1 px wide rectangle becomes a single filled column.
        g.fill(x, y, x + w, y + 1, color);
        g.fill(x, y + h - 1, x + w, y + h, color);
        g.fill(x, y, x + 1, y + h, color);
        g.fill(x + w - 1, y, x + w, y + h, color);
    }

}
