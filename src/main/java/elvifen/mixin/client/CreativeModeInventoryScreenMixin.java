/*
 * Replaces the creative inventory screen's layout when the creative-screen config flag is on, and
 * every hook first checks that flag through elvifen$containers(). Each frame, renderBg resizes and
 * centres the panel, parks or restacks other mods' buttons, draws the tabs, background, picker
 * cells, scrollbar, search box and page arrows, and then cancels the screen's own drawing. Every
 * selectTab call ends by re-laying out the picker slots, wrapping the player's inventory slots as
 * survival wrappers appended to the menu, adding a client-side trash slot and moving the hotbar
 * wrappers to the end of menu.slots. Click, key, scroll and tab-hit hooks reuse the same geometry
 * helpers, so drawing and hit testing stay in step. A profile panel shows the world time,
 * coordinates, biome and a player preview. A development-only slot editor moves slots with the
 * keyboard and prints their layout as JSON.
 */
package elvifen.mixin.client;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import elvifen.compat.Draw;
import elvifen.compat.EntityPreview;
import elvifen.compat.SmoothScrollCompat;
import elvifen.compat.Tex;
import elvifen.compat.TrinketsCompat;
import elvifen.compat.input.CharacterEvent;
import elvifen.compat.input.KeyEvent;
import elvifen.compat.input.MouseButtonEvent;
import elvifen.config.ElviFenConfigManager;
import elvifen.platform.LoaderBridge;
import elvifen.platform.NativeCreativePages;
import elvifen.util.ContainerSearchArt;
import elvifen.util.CreativePickerScroll;
import elvifen.util.CreativeProfileLayout;
import elvifen.util.CreativeSearchBarLayout;
import elvifen.util.CreativeSlotLayout;
import elvifen.util.CreativeSlotUtil;
import elvifen.util.CreativeSurvivalSlotLayout;
import elvifen.util.JuxtBinSlot;
import elvifen.util.JuxtTrashSlot;
import elvifen.util.ScrollbarArt;
import elvifen.util.UiTheme;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.gen.Invoker;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Casts of this to AbstractContainerScreenAccessor reach the protected panel position, size, menu
 * and hovered slot. Every layout, drawing and hit-test method reads these values, and renderBg or
 * elvifen$tabsBorrowed rewrite them.
 */
@Mixin(CreativeModeInventoryScreen.class)
public abstract class CreativeModeInventoryScreenMixin {
    /**
     * Mutable lets the static-initializer hook elvifen$expandCreativeContainer replace this
     * container with a larger one.
     */
    @Shadow
    @Mutable
    private static SimpleContainer CONTAINER;
    /**
     * Static, so the selection is shared across screen instances and outlives a single screen.
     * init still forces the search tab each time the screen opens.
     */
    @Shadow
    private static CreativeModeTab selectedTab;
    /**
     * Only the top-row arrays are read, indexed by the tab's clamped column, so bottom-row tabs
     * are drawn with the top-row sprite names as well.
     */
    @Shadow
    @Final
    private static ResourceLocation[] SELECTED_TOP_TABS;
    @Shadow
    @Final
    private static ResourceLocation[] UNSELECTED_TOP_TABS;
    @Shadow
    @Final
    private static ResourceLocation[] SELECTED_BOTTOM_TABS;
    @Shadow
    @Final
    private static ResourceLocation[] UNSELECTED_BOTTOM_TABS;

    /**
     * Null until the screen has initialised. Every method that touches it checks for null first.
     */
    @Shadow
    private EditBox searchBox;

    /**
     * The scroll fraction from 0 to 1 across the picker's scrollable rows. elvifen$setScroll clamps
     * it and forwards it to the menu.
     */
    @Shadow
    private float scrollOffs;

    /**
     * Used as the trash slot only until elvifen$ensureTrashSlot has created the custom one;
     * elvifen$getDestroyItemSlot prefers the custom slot.
     */
    @Shadow
    private Slot destroyItemSlot;

    private static final ResourceLocation CREATIVE_BG =
            Tex.id("elvifen:textures/gui/creativebg.png");

    /**
     * Texture size in texture pixels. At BG_SCALE 0.5 the panel becomes round(846 × 0.5) = 423 by
     * round(490 × 0.5) = 245 GUI pixels.
     */
    private static final int BG_WIDTH = 846;
    private static final int BG_HEIGHT = 490;
    private static final float BG_SCALE = 0.5f;
    /**
     * Tab hitbox size used by every tab hit test. The sprite is scaled to the same 26 × 26 when
     * drawn.
     */
    private static final int TAB_WIDTH = 26;
    private static final int TAB_HEIGHT = 26;
    private static final int TAB_COLUMNS = 7;
    // General X offset added to every non-search tab.
    private static final int TAB_GENERAL_X_OFFSET = 27;
    /**
     * Applied only to bottom-row tabs, together with a fixed +182, so bottom tabs move right by a
     * net 135 pixels.
     */
    private static final int TAB_BOTTOM_X_OFFSET = -47;
    private static final int TAB_BOTTOM_Y_OFFSET = 0;
    private static final int TAB_HOTBAR_X_OFFSET = 0;
    /**
     * Added only for the tab whose icon is a command block (elvifen$isOperatorTab), moving it 235
     * pixels left of where its column would put it.
     */
    private static final int OPERATOR_TAB_X_OFFSET = -235;
    private static final int SCROLLBAR_WIDTH = 6;
    private static final int SCROLLBAR_GAP = 4;
    // Shift the scroller right to match the art gutter.
    private static final int SCROLLBAR_OFFSET_X = 7;
    /**
     * Lower limit on the thumb height, so a long list still leaves a thumb tall enough to grab.
     */
    private static final int SCROLLBAR_MIN_HEIGHT = 10;
    // Keep the scroller clear of the gutter corners.
    private static final int SCROLLBAR_TRACK_TOP_OFFSET = 2;
    /**
     * The track is shortened by 2 at the top and 5 at the bottom. A grid 72 high gives a track of
     * 72 − 2 − 5 = 65.
     */
    private static final int SCROLLBAR_TRACK_BOTTOM_OFFSET = 5;
    /**
     * With a 6-pixel bar, the hit area runs from trackX − 6 to trackX + 12.
     */
    private static final int SCROLLBAR_HITBOX_PADDING = 6;
    // Picker grid and hotbar-tab layout.
    @Unique
    private static final int HOTBAR_COLUMNS = 9;
    /**
     * Used when folding saved hotbars into the grid: two 9-wide hotbars plus one blank column fill
     * exactly 19 columns.
     */
    @Unique
    private static final int HOTBARS_PER_ROW = 2;
    @Unique
    private static final int GRID_COLUMNS = 19;
    @Unique
    private static final int GRID_ROWS = 4;
    /**
     * Equals GRID_COLUMNS × GRID_ROWS (19 × 4). Picker slots past this count are treated as
     * overflow slots rather than grid cells.
     */
    @Unique
    private static final int GRID_SLOTS = 76;

    /**
     * Right-panel edges in background-texture pixels. Like the other profile constants, they are
     * halved by scale() when drawn.
     */
    private static final int RIGHT_PANEL_LEFT = 424;
    private static final int RIGHT_PANEL_RIGHT = 835;
    private static final int HEADER_OFFSET_X = -8;
    private static final int PROFILE_ROW_GAP = 8;
    private static final int TIME_Y = 78;
    private static final int COORDS_Y = 106;
    /**
     * Player preview box in texture pixels. DOLL_X 727 becomes round(363.5) = 364 GUI pixels from
     * the panel's left edge.
     */
    private static final int DOLL_X = 727;
    private static final int DOLL_Y = 227;
    private static final int DOLL_BOX_W = 96;
    private static final int DOLL_BOX_H = 178;
    private static final int DOLL_SCALE = 30;
    /**
     * Wrappers for the player's inventory-menu slots, in that menu's slot order, skipping trinket
     * and bin slots. elvifen$ensureSurvivalSlots rebuilds the list, and elvifen$alignPickerHotbar
     * and elvifen$hidePickerInventorySlots consult it so these wrappers are never parked.
     */
    @Unique
    private final List<Slot> elvifen$survivalSlots = new ArrayList<>();

    /**
     * Editor modes chosen with the number keys 0 to 5 in elvifen$handleEditorKey. They decide which
     * slot or profile element the arrow keys move.
     */
    @Unique
    private static final int EDITOR_MODE_NONE = 0;
    @Unique
    private static final int EDITOR_MODE_PICKER = 1;
    @Unique
    private static final int EDITOR_MODE_INVENTORY = 2;
    @Unique
    private static final int EDITOR_MODE_HOTBAR = 3;
    @Unique
    private static final int EDITOR_MODE_TRASH = 4;
    @Unique
    private static final int EDITOR_MODE_PROFILE = 5;
    @Unique
    private int elvifen$editorMode = EDITOR_MODE_NONE;
    /**
     * Index into the list returned by the matching slot getter. These indices are normalised with
     * floorMod before use, because those lists can change size between key presses.
     */
    @Unique
    private int elvifen$selectedPickerSlot = 0;
    @Unique
    private int elvifen$selectedInventorySlot = 0;
    @Unique
    private int elvifen$selectedHotbarSlot = 0;
    /**
     * Selects the profile element the arrows move: 0 is the time, 1 the coordinates, 2 the biome
     * and any other value the player preview.
     */
    @Unique
    private int elvifen$profileTarget = 0;

    /**
     * Set by a press inside the scroller and cleared on every mouse release. Drag events only move
     * the thumb while it is set.
     */
    @Unique
    private boolean elvifen$scrolling;
    /**
     * Distance from the thumb's top to the cursor at press time, kept so the thumb does not jump
     * under the cursor while it is dragged.
     */
    @Unique
    private int elvifen$dragOffsetY;
    @Unique
    // Eased row position used by the smooth-scroll path.
    private float elvifen$scrollAnim;
    /**
     * Time of the previous step. Zero means no previous frame, so the first step assumes a 16 ms
     * frame.
     */
    @Unique
    private long elvifen$scrollAnimMillis;
    // Row currently shown by the grid; -1 when idle.
    @Unique
    private int elvifen$scrollDisplayRow = -1;
    // Pixels the picker slots are currently shifted up by; undone before re-applying.
    @Unique
    private int elvifen$scrollAppliedPx;
    @Unique
    private static final boolean ELVIFEN$SMOOTH_SCROLL = false;
    // Smooth scroll is disabled; the step path always settles to whole rows.
    @Unique
    private static boolean elvifen$smoothScrollActive() {
        return false;
    }

    /**
     * In the player's inventory menu, slot indices 36 to 44 hold the nine hotbar slots that
     * elvifen$moveHotbarWrappersLast looks up.
     */
    @Unique
    private static final int ELVIFEN$HOTBAR_FIRST = 36;
    @Unique
    private static final int ELVIFEN$HOTBAR_LAST = 44;

    @Unique
    private static boolean elvifen$isInventoryTab(CreativeModeTab tab) {
        return tab != null && tab.getType() == CreativeModeTab.Type.INVENTORY;
    }

    @Unique
    private static boolean elvifen$isHotbarTab(CreativeModeTab tab) {
        return tab != null && tab.getType() == CreativeModeTab.Type.HOTBAR;
    }

    @Unique
    private static boolean elvifen$isOperatorTab(CreativeModeTab tab) {
        // The operator tab is recognised by its command-block icon, not by its type or identifier.
        return tab != null && tab.getIconItem().is(Items.COMMAND_BLOCK);
    }

    @Unique
    private static int elvifen$getOperatorOffset(CreativeModeTab tab) {
        return elvifen$isOperatorTab(tab) ? OPERATOR_TAB_X_OFFSET : 0;
    }

    /**
     * Falls back to the default tab when no tab has the SEARCH type, so callers such as init
     * always receive a tab to select.
     */
    @Unique
    private static CreativeModeTab elvifen$getSearchTab() {
        for (CreativeModeTab tab : CreativeModeTabs.tabs()) {
            if (tab != null && tab.getType() == CreativeModeTab.Type.SEARCH) {
                return tab;
            }
        }
        return CreativeModeTabs.getDefaultTab();
    }

    @Unique
    private static CreativeModeTab elvifen$getInventoryTab() {
        for (CreativeModeTab tab : CreativeModeTabs.tabs()) {
            if (elvifen$isInventoryTab(tab)) {
                return tab;
            }
        }
        return null;
    }

    /**
     * Puts the search tab first, then the rest in registry order, without repeating the search
     * tab. elvifen$handleTabClick tests tabs in this order, so an overlap resolves toward the
     * search tab.
     */
    @Unique
    private static List<CreativeModeTab> elvifen$getOrderedTabs() {
        List<CreativeModeTab> ordered = new ArrayList<>();
        CreativeModeTab search = elvifen$getSearchTab();
        if (search != null) {
            ordered.add(search);
        }
        for (CreativeModeTab tab : CreativeModeTabs.tabs()) {
            if (tab == search) {
                continue;
            }
            ordered.add(tab);
        }
        return ordered;
    }

    /**
     * Returns the raw getTabX of the first column-0 tab on the given row, without the general
     * offset, or 0 if the row has no such tab. elvifen$tabOffsetX uses it to place a search tab.
     */
    @Unique
    private int elvifen$getLeftmostTabX(CreativeModeTab.Row row) {
        for (CreativeModeTab tab : CreativeModeTabs.tabs()) {
            if (tab == null) {
                continue;
            }
            if (NativeCreativePages.row(this, tab) != row) {
                continue;
            }
            if (NativeCreativePages.column(this, tab) == 0) {
                return getTabX(tab);
            }
        }
        return 0;
    }

    /**
     * Replaces the screen's background pass. Unselected tabs are drawn before the panel so the
     * panel covers them, and the selected tab is drawn after so it sits on top; changing this
     * order changes which tab appears in front.
     */
    @Inject(method = "renderBg(Lnet/minecraft/client/gui/GuiGraphics;FII)V",
            at = @At("HEAD"),
            cancellable = true)
    private void elvifen$renderCreativeBackground(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY, CallbackInfo ci) {
        if (!elvifen$containers()) {
            return;
        }
        var screen = (CreativeModeInventoryScreen) (Object) this;
        var container = (AbstractContainerScreenAccessor) this;
        // With a 480-wide screen, the panel is 423 wide and leftPos becomes (480 − 423) / 2 = 28.
        int scaledWidth = Math.round(BG_WIDTH * BG_SCALE);
        int scaledHeight = Math.round(BG_HEIGHT * BG_SCALE);
        int newLeftPos = (screen.width - scaledWidth) / 2;
        int newTopPos = (screen.height - scaledHeight) / 2;
        // The panel size and position are written every frame, so they follow window resizes;
        // later code in this frame, and the hit tests, read these values back.
        container.elvifen$setImageWidth(scaledWidth);
        container.elvifen$setImageHeight(scaledHeight);
        container.elvifen$setLeftPos(newLeftPos);
        container.elvifen$setTopPos(newTopPos);
        // Buttons are re-anchored every frame because their positions depend on the leftPos and
        // topPos just computed.
        elvifen$anchorModButtons(screen, newLeftPos, newTopPos);

        for (CreativeModeTab tab : elvifen$getOrderedTabs()) {
            if (elvifen$isInventoryTab(tab) || tab == selectedTab) {
                continue;
            }
            elvifen$renderTabButton(guiGraphics, mouseX, mouseY, tab);
        }

        // The texture is drawn at full texture size under a 0.5 scale, so it fills the 423 × 245
        // panel.
        guiGraphics.pose().pushPose();
        guiGraphics.pose().translate(newLeftPos, newTopPos, 0f);
        guiGraphics.pose().scale(BG_SCALE, BG_SCALE, 1f);
        Draw.tex(guiGraphics, CREATIVE_BG, 0, 0, 0.0f, 0.0f, BG_WIDTH, BG_HEIGHT, BG_WIDTH, BG_HEIGHT);
        guiGraphics.pose().popPose();

        // Cell backgrounds are painted over the panel art but before the slots, so item icons
        // appear on top of them.
        elvifen$renderPickerCellBackgrounds(guiGraphics);
        elvifen$renderDestroySlotBg(guiGraphics);
        // Step the smooth-scroll state before the slots render, so the positions it sets
        // are the ones drawn this frame.
        elvifen$stepSmoothScroll();
        // Drawn after the smooth-scroll step so the thumb matches this frame's scroll state.
        elvifen$renderScroller(guiGraphics);
        // The search box is laid out again before its art is drawn, because it is positioned from
        // the panel values just updated.
        elvifen$layoutSearchBox();
        if (searchBox != null) {
            ContainerSearchArt.render(searchBox, guiGraphics, mouseX, mouseY, 0.0f);
        }
        // The selected tab is drawn last among the tabs so it overlaps the panel edge.
        if (!elvifen$isInventoryTab(selectedTab)) {
            elvifen$renderTabButton(guiGraphics, mouseX, mouseY, selectedTab);
        }
        // Page arrows follow the laid-out search box.
        elvifen$renderPageArrows(guiGraphics, mouseX, mouseY);
        // Trinket state is updated with the mouse position before its background is drawn in the
        // same frame.
        TrinketsCompat.update(mouseX, mouseY);
        TrinketsCompat.drawBackground(guiGraphics);
        // Cancelling skips the screen's own background, which would otherwise paint the standard
        // layout over this one.
        ci.cancel();
    }

    /**
     * Looks at every child widget by class name. Matching tab buttons are stacked 36 pixels apart,
     * starting 30 pixels below the panel top and 36 pixels to its left, so the third such button
     * lands at top + 102.
     */
    @Unique
    private static void elvifen$anchorModButtons(CreativeModeInventoryScreen screen, int left, int top) {
        // Axiom's tab buttons are stacked down the left edge of the panel.
        int axiomRow = 0;
        for (GuiEventListener child : screen.children()) {
            if (!(child instanceof AbstractWidget widget)) {
                continue;
            }
            // Match by name so Axiom stays optional.
            String name = widget.getClass().getName();
            // Compared as a string, so a missing class causes no class-loading error.
            if (name.equals("com.moulberry.axiom.screen.CustomCreativeTabButton")) {
                widget.setX(left - 36);
                widget.setY(top + 30 + 36 * axiomRow++);
                continue;
            }
            // Park Fabric's creative page buttons and lookalike `<` / `>` buttons off-screen.
            // The replacement arrows are drawn via elvifen$renderPageArrows.
            if (elvifen$isFabricPageButton(name)
                    || (widget.getY() == top - 50 && widget.getWidth() == 20
                    && (widget.getMessage().getString().equals("<") || widget.getMessage().getString().equals(">")))) {
                // Moving a widget to −2000 keeps it among the screen's children but places it
                // where neither the cursor nor drawing reaches it.
                widget.setX(-2000);
                widget.setY(-2000);
            }
        }
    }

    /**
     * A widget is treated as a loader page button when its class sits under the loader's client
     * implementation package and is nested in the named components class.
     */
    @Unique
    private static boolean elvifen$isFabricPageButton(String className) {
        return className.startsWith("net.fabricmc.fabric.impl.client.")
                && className.contains(".FabricCreativeGuiComponents$");
    }

    /**
     * Reflective handles filled by elvifen$lookupPages. All four stay null unless every lookup
     * succeeds.
     */
    @Unique
    private static Method elvifen$getPage;
    @Unique
    private static Method elvifen$getCurrentPage;
    @Unique
    private static Method elvifen$getPageCount;
    @Unique
    private static Method elvifen$switchToPage;
    @Unique
    private static boolean elvifen$pageLookupDone;

    /**
     * Resolves the four page methods on the screen class at most once. The done flag is set before
     * the lookup, so a failed lookup is not retried, and the handles are assigned only after all
     * four are found.
     */
    @Unique
    private static void elvifen$lookupPages() {
        if (elvifen$pageLookupDone) {
            return;
        }
        elvifen$pageLookupDone = true;
        try {
            var c = CreativeModeInventoryScreen.class;
            var page = c.getMethod("getPage", CreativeModeTab.class);
            var current = c.getMethod("getCurrentPage");
            var count = c.getMethod("getPageCount");
            var switchTo = c.getMethod("switchToPage", int.class);
            elvifen$getPage = page;
            elvifen$getCurrentPage = current;
            elvifen$getPageCount = count;
            elvifen$switchToPage = switchTo;
        } catch (NoSuchMethodException ignored) {
        }
    }

    /**
     * Read elsewhere as {current page, page count}, or null when the screen has no pages, in which
     * case no arrows are drawn or clicked.
     */
    @Unique
    private int[] elvifen$pages() {
        return NativeCreativePages.pages(this);
    }

    // Left and right arrow cell offsets from the search box.
    @Unique
    private static final int PAGE_ARROW_W = 10;
    /**
     * Each arrow cell is 10 × 12 and starts 2 pixels right of the search box.
     */
    @Unique
    private static final int PAGE_ARROW_H = 12;
    @Unique
    private static final int PAGE_ARROW_GAP = 2;

    /**
     * Index 0 is the left arrow and 1 the right. A search box at x 100 and 80 wide puts the cells
     * at 182 and 192.
     */
    @Unique
    private int elvifen$pageArrowX(int index) {
        return searchBox.getX() + searchBox.getWidth() + PAGE_ARROW_GAP + index * PAGE_ARROW_W;
    }

    @Unique
    private int elvifen$pageArrowY() {
        // Centres the 12-pixel cell on the search box. A 16-pixel-high box gives an offset of (16
        // − 12) / 2 = 2.
        return searchBox.getY() + (searchBox.getHeight() - PAGE_ARROW_H) / 2;
    }

    // Paint `<` / `>` next to the search box. The stock arrows are parked and clicks
    // are handled below with the same geometry.
    @Unique
    private void elvifen$renderPageArrows(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Returns early when there are no pages or no search box, which matches the click handler,
        // so nothing clickable is ever invisible.
        int[] pages = elvifen$pages();
        if (pages == null || searchBox == null) {
            return;
        }
        int y = elvifen$pageArrowY();
        for (int i = 0; i < 2; i++) {
            int x = elvifen$pageArrowX(i);
            // Left is enabled above page 0 and right below the last page. With 3 pages on page 2,
            // only the left arrow is enabled.
            boolean enabled = (i == 0) ? pages[0] > 0 : pages[0] < pages[1] - 1;
            boolean hovered = mouseX >= x && mouseX < x + PAGE_ARROW_W && mouseY >= y && mouseY < y + PAGE_ARROW_H;
            // Disabled arrows are grey, hovered enabled arrows white and the rest light grey.
            int color = !enabled ? 0xFF6B6B6B : (hovered ? 0xFFFFFFFF : 0xFFD0D0D0);
            int midY = y + PAGE_ARROW_H / 2;
            // Small chevron.
            for (int c = 0; c < 4; c++) {
                // Column c fills 2c + 1 pixels centred just above midY. The left arrow grows from
                // x + 3 to x + 6 so its tip points left; the right arrow mirrors this.
                int colX = (i == 0) ? x + 3 + c : x + 6 - c;
                guiGraphics.fill(colX, midY - c - 1, colX + 1, midY + c, color);
            }
        }
    }

    // Move between pages via the arrow cells.
    @Unique
    private boolean elvifen$handlePageArrowClick(double mouseX, double mouseY) {
        // Uses the same cells as elvifen$renderPageArrows. A click on a disabled arrow still
        // returns true without switching pages.
        int[] pages = elvifen$pages();
        if (pages == null || searchBox == null) {
            return false;
        }
        int y = elvifen$pageArrowY();
        for (int i = 0; i < 2; i++) {
            int x = elvifen$pageArrowX(i);
            if (mouseX < x || mouseX >= x + PAGE_ARROW_W || mouseY < y || mouseY >= y + PAGE_ARROW_H) {
                continue;
            }
            // On page 0 of 3, the right arrow targets page 1 and the left arrow targets −1, which
            // the range check below rejects.
            int target = pages[0] + (i == 0 ? -1 : 1);
            if (target >= 0 && target < pages[1]) {
                try {
                    // If switching throws, false is returned so the click continues to the tab and
                    // scrollbar handling.
                    NativeCreativePages.switchTo(this, target);
                } catch (Exception ignored) {
                    return false;
                }
                // After a successful switch, the tab selection is checked against the tabs now
                // visible.
                elvifen$selectLeftmostOnPage();
            }
            return true; // consumed even at a boundary so the parked widget is never reached
        }
        return false;
    }

    // After a page change, select the leftmost category tab on the new page unless the
    // selected tab is still visible there or is not a left-aligned, non-operator category.
    @Unique
    private void elvifen$selectLeftmostOnPage() {
        // The current tab is kept only if it is visible on the new page and is not a left-aligned,
        // non-operator category, which the first comparison excludes together with the
        // aligned-right and operator checks.
        boolean stays = selectedTab != null && elvifen$onCurrentPage(selectedTab) && (selectedTab.getType() != CreativeModeTab.Type.CATEGORY
                || selectedTab.isAlignedRight() || elvifen$isOperatorTab(selectedTab));
        if (selectedTab != null && !stays) {
            // Searches all left-aligned, non-operator category tabs on the page for the smallest
            // offset X. Ties keep the first tab in registry order, because only a strictly smaller
            // X replaces the choice.
            CreativeModeTab leftmost = null;
            int leftmostX = Integer.MAX_VALUE;
            for (CreativeModeTab tab : CreativeModeTabs.tabs()) {
                if (tab.getType() != CreativeModeTab.Type.CATEGORY || tab.isAlignedRight() || elvifen$isOperatorTab(tab)) {
                    continue;
                }
                if (!elvifen$onCurrentPage(tab)) {
                    continue;
                }
                int x = elvifen$tabOffsetX(tab);
                if (x < leftmostX) {
                    leftmostX = x;
                    leftmost = tab;
                }
            }
            // Calling selectTab is skipped when the chosen tab is already selected, so the
            // selectTab hooks do not run again for no change.
            if (leftmost != null && leftmost != selectedTab) {
                elvifen$selectTab(leftmost);
            }
        }
    }

    // X offset of a tab relative to the panel. A SEARCH tab takes the X of the
    // column-0 tab on its row.
    @Unique
    private int elvifen$tabOffsetX(CreativeModeTab tab) {
        // Gives the panel-relative tab X. A top-row category gets getTabX + 27; a bottom-row
        // category gets getTabX + 27 − 47 + 182 = getTabX + 162; the operator tab then moves a
        // further 235 pixels left.
        int x = getTabX(tab);
        if (tab.getType() != CreativeModeTab.Type.SEARCH) {
            x += TAB_GENERAL_X_OFFSET;
        }
        // A search tab drops its own X and the general offset and takes the raw X of the row's
        // column-0 tab. If it sits on the bottom row, it still receives the bottom shift.
        if (tab.getType() == CreativeModeTab.Type.SEARCH) {
            x = elvifen$getLeftmostTabX(NativeCreativePages.row(this, tab));
        }
        if (tab.getType() == CreativeModeTab.Type.HOTBAR) {
            x += TAB_HOTBAR_X_OFFSET;
        }
        if (NativeCreativePages.row(this, tab) == CreativeModeTab.Row.BOTTOM) {
            x += TAB_BOTTOM_X_OFFSET;
            x += 182;
        }
        x += elvifen$getOperatorOffset(tab);
        return x;
    }

    // Whether the tab is shown on the current page.
    @Unique
    private boolean elvifen$onCurrentPage(CreativeModeTab tab) {
        // Visibility comes from NativeCreativePages. The tab drawing, hit-test and hover hooks all
        // skip tabs for which this is false.
        return NativeCreativePages.visible(this, tab);
    }

    @Unique
    private static boolean elvifen$containers() {
        // The single switch behind every hook. When it is false, the hooks return early or leave
        // the screen's own behaviour running.
        return ElviFenConfigManager.useCreativeScreen();
    }

    /**
     * Runs after the screen's own init. On the first init of this screen instance, the inventory
     * tab is selected once before the search tab is forced and the search box is laid out.
     */
    @Inject(method = "init", at = @At("TAIL"))
    private void elvifen$selectSearchTab(CallbackInfo ci) {
        if (!elvifen$containers()) {
            return;
        }
        // Refresh trinket slots from the player's inventory menu.
        if (Minecraft.getInstance().player != null) {
            // Trinket slots are refreshed from the player's inventory menu before any selectTab
            // below rebuilds the wrappers.
            TrinketsCompat.refresh(Minecraft.getInstance().player.inventoryMenu);
        }
        if (!elvifen$inventoryTabInitialized) {
            CreativeModeTab inventoryTab = elvifen$getInventoryTab();
            if (inventoryTab != null) {
                // The flag lets elvifen$redirectInventoryTab pass this one call through, so the
                // screen's own inventory-tab branch runs once instead of being redirected.
                elvifen$redirectingTab = true;
                elvifen$selectTab(inventoryTab);
                elvifen$redirectingTab = false;
            }
            elvifen$inventoryTabInitialized = true;
        }
        // Every open ends on the search tab, whatever tab the static selectedTab held before.
        elvifen$selectTab(elvifen$getSearchTab());
        elvifen$layoutSearchBox();
    }

    /**
     * Cancels the screen's labels. The profile panel draws its own text in
     * elvifen$renderProfileDetails.
     */
    @Inject(method = "renderLabels(Lnet/minecraft/client/gui/GuiGraphics;II)V",
            at = @At("HEAD"),
            cancellable = true)
    private void elvifen$hideVanillaLabels(GuiGraphics guiGraphics, int mouseX, int mouseY, CallbackInfo ci) {
        if (!elvifen$containers()) {
            return;
        }
        ci.cancel();
    }

    /**
     * Re-entrancy guard. It is true while this code itself calls selectTab, so the inventory-tab
     * redirect does not intercept that call.
     */
    @Unique
    private boolean elvifen$redirectingTab;

    /**
     * Calls the screen's selectTab, so every selectTab hook in this class (redirect, search-text
     * capture, slot layout and hotbar folding) also runs on these calls.
     */
    @Invoker("selectTab")
    protected abstract void elvifen$selectTab(CreativeModeTab tab);

    /**
     * Per screen instance, so the one-time inventory-tab selection in init happens once for each
     * new screen.
     */
    @Unique
    private boolean elvifen$inventoryTabInitialized;
    /**
     * Taken at the start of each selectTab and written back at its end, so a query typed on one
     * tab is still there after switching.
     */
    @Unique
    private String elvifen$searchTextSnapshot = "";

    /**
     * A request for the inventory tab is turned into a selection of the default tab. The original
     * call is cancelled, so the inventory tab is never shown directly.
     */
    @Inject(method = "selectTab(Lnet/minecraft/world/item/CreativeModeTab;)V", at = @At("HEAD"), cancellable = true)
    private void elvifen$redirectInventoryTab(CreativeModeTab tab, CallbackInfo ci) {
        if (!elvifen$containers()) {
            return;
        }
        if (!elvifen$isInventoryTab(tab)) {
            return;
        }
        // While the guard is set, the call continues unchanged, which is how init's deliberate
        // inventory-tab selection gets through.
        if (elvifen$redirectingTab) {
            return;
        }
        elvifen$redirectingTab = true;
        elvifen$selectTab(CreativeModeTabs.getDefaultTab());
        elvifen$redirectingTab = false;
        ci.cancel();
    }

    @Inject(method = "selectTab(Lnet/minecraft/world/item/CreativeModeTab;)V", at = @At("HEAD"))
    private void elvifen$captureSearchText(CreativeModeTab tab, CallbackInfo ci) {
        // Runs even with the feature off, passing the config flag so SmoothScrollCompat can switch
        // its handling of this screen on or off.
        SmoothScrollCompat.updateCreativeScreen(this, elvifen$containers());
        if (searchBox != null) {
            elvifen$searchTextSnapshot = searchBox.getValue();
        }
    }

    /**
     * Runs on every close, before elvifen$returnCarriedOnClose's hook on the same method, as long
     * as the mixin order keeps them in that sequence.
     */
    @Inject(method = "removed()V", at = @At("HEAD"))
    private void elvifen$restoreCreativeScroll(CallbackInfo ci) {
        SmoothScrollCompat.restoreCreativeScroll(this);
    }

    /**
     * Draws one tab at the position from elvifen$tabOffsetX. The screen's tab drawing is cancelled,
     * except when the tabs follow another open container screen.
     */
    @Inject(method = "renderTabButton(Lnet/minecraft/client/gui/GuiGraphics;Lnet/minecraft/world/item/CreativeModeTab;)V",
            at = @At("HEAD"),
            cancellable = true)
    private void elvifen$renderTabButtonScaled(GuiGraphics guiGraphics, CreativeModeTab tab, CallbackInfo ci) {
        var minecraft = Minecraft.getInstance();
        // The raw cursor is converted to GUI units. With a 1920-pixel window and a 480 GUI width,
        // a cursor at 960 maps to 240.
        int mouseX = (int) (minecraft.mouseHandler.xpos()
                * minecraft.getWindow().getGuiScaledWidth()
                / minecraft.getWindow().getScreenWidth());
        int mouseY = (int) (minecraft.mouseHandler.ypos()
                * minecraft.getWindow().getGuiScaledHeight()
                / minecraft.getWindow().getScreenHeight());
        // While tabs are borrowed, the screen's own drawing runs against the copied panel
        // position.
        if (!elvifen$containers() || elvifen$tabsBorrowed()) {
            return;
        }
        // Inventory tabs and tabs on other pages are cancelled without drawing anything.
        if (elvifen$isInventoryTab(tab) || !elvifen$onCurrentPage(tab)) {
            ci.cancel();
            return;
        }

        var container = (AbstractContainerScreenAccessor) this;
        boolean selected = tab == selectedTab;
        int column = NativeCreativePages.column(this, tab);
        int left = container.elvifen$getLeftPos();
        int topPos = container.elvifen$getTopPos();
        int x = left + elvifen$tabOffsetX(tab);
        int y = topPos - 24;
        if (NativeCreativePages.row(this, tab) == CreativeModeTab.Row.BOTTOM) {
            y += TAB_BOTTOM_Y_OFFSET;
        }

        // The chosen sprite keeps the screen's sprite path but is looked up under the elvifen
        // namespace.
        var sprites = selected ? SELECTED_TOP_TABS : UNSELECTED_TOP_TABS;
        ResourceLocation sprite = Tex.id("elvifen",sprites[Mth.clamp(column, 0, sprites.length - 1)].getPath());
        boolean hovered = mouseX >= x && mouseY >= y && mouseX < x + TAB_WIDTH && mouseY < y + TAB_HEIGHT;

        guiGraphics.pose().pushPose();
        guiGraphics.pose().translate(x, y, 0f);
        // The 54 × 48 sprite is scaled to 26 × 26 (54 × 0.4814815 and 48 × 0.5416667), matching
        // TAB_WIDTH and TAB_HEIGHT.
        guiGraphics.pose().scale(0.4814815f, 0.5416667f, 1.0f);
        Draw.sprite(guiGraphics, sprite, 0, 0, 54, 48);
        guiGraphics.pose().popPose();
        // x + 13 − 8 centres the 16-pixel item icon inside the 26-pixel tab.
        int iconX = x + 13 - 8;
        int iconY = y + 13 - 8;
        guiGraphics.renderItem(tab.getIconItem(), iconX, iconY);
        if (hovered) {
            ((Screen) (Object) this).setTooltipForNextRenderPass(List.of(tab.getDisplayName().getVisualOrderText()));
        }

        ci.cancel();
    }

    @Inject(method = "<clinit>", at = @At("TAIL"))
    private static void elvifen$expandCreativeContainer(CallbackInfo ci) {
        // The shared picker container is replaced with 95 slots once, when the screen class loads.
        // That is 76 grid slots plus 19, one more row of GRID_COLUMNS.
        CONTAINER = new SimpleContainer(95);
    }

    /**
     * Re-lays out the menu after every tab change. The smooth-scroll offsets are reset first,
     * because the layout below sets fresh slot positions that any leftover offset would corrupt.
     */
    @Inject(method = "selectTab(Lnet/minecraft/world/item/CreativeModeTab;)V", at = @At("TAIL"))
    private void elvifen$applyCreativeSlotLayout(CreativeModeTab tab, CallbackInfo ci) {
        if (!elvifen$containers()) {
            return;
        }
        var container = (AbstractContainerScreenAccessor) this;
        AbstractContainerMenu menu = container.elvifen$getMenu();
        elvifen$scrollAppliedPx = 0;
        elvifen$scrollDisplayRow = -1;
        // Order matters: the picker slots are placed first, then the survival wrappers are built,
        // then the remaining base wrappers are parked; elvifen$alignPickerHotbar depends on
        // elvifen$survivalSlots being current.
        CreativeSlotLayout.applyPickerSlots(menu);
        elvifen$ensureSurvivalSlots(menu);
        elvifen$alignPickerHotbar(menu);
        elvifen$layoutSearchBox();
        if (searchBox != null) {
            // The search text saved at the start of selectTab is restored. The box is unfocused
            // and the results are rebuilt for the new tab.
            searchBox.setValue(elvifen$searchTextSnapshot);
            searchBox.setFocused(false);
            elvifen$refreshSearchResults();
        }
    }

    /**
     * Rewrites the slot argument before slotClicked's body runs. If the clicked slot is a picker
     * slot while the cursor is over an inventory wrapper, the click goes to the wrapper.
     */
    @ModifyVariable(method = "slotClicked(Lnet/minecraft/world/inventory/Slot;IILnet/minecraft/world/inventory/ClickType;)V",
            at = @At("HEAD"),
            argsOnly = true)
    private Slot elvifen$preferInventorySlotWrapper(Slot slot) {
        Slot swap = elvifen$slotSwapTarget(slot);
        return swap != null ? swap : slot;
    }

    @Unique
    private Slot elvifen$slotSwapTarget(Slot slot) {
        var container = (AbstractContainerScreenAccessor) this;
        Slot hoveredSlot = container.elvifen$getHoveredSlot();
        if (hoveredSlot == null) {
            return null;
        }
        // Only a wrapper under the cursor combined with a picker slot in the argument triggers the
        // swap; any other pair keeps the original slot.
        if (CreativeSlotUtil.isSlotWrapper(hoveredSlot) && CreativeSlotUtil.isCustomCreativeSlot(slot)) {
            return hoveredSlot;
        }
        return null;
    }

    /**
     * Makes the screen treat this mod's picker slots as creative slots. Other slots fall through
     * to the screen's own check.
     */
    @Inject(method = "isCreativeSlot(Lnet/minecraft/world/inventory/Slot;)Z",
            at = @At("HEAD"),
            cancellable = true)
    private void elvifen$forceCreativeSlotCheck(Slot slot, CallbackInfoReturnable<Boolean> cir) {
        if (!elvifen$containers()) {
            return;
        }
        if (CreativeSlotUtil.isCustomCreativeSlot(slot)) {
            cir.setReturnValue(true);
        }
    }

    /**
     * Finds the slot under a screen-space point using an 18 × 18 box from slot.x − 1 to slot.x +
     * 16. Active trinket slots are checked first, then active wrappers, then any active slot, so
     * overlapping slots resolve in that order.
     */
    @Unique
    private Slot elvifen$findCreativeHoveredSlot(double mouseX, double mouseY) {
        var container = (AbstractContainerScreenAccessor) this;
        AbstractContainerMenu menu = container.elvifen$getMenu();
        if (menu == null) {
            return null;
        }
        int leftPos = container.elvifen$getLeftPos();
        int topPos = container.elvifen$getTopPos();
        double localX = mouseX - leftPos;
        double localY = mouseY - topPos;
        for (Slot slot : menu.slots) {
            if (TrinketsCompat.isTrinket(slot) && slot.isActive()
                    && localX >= slot.x - 1 && localX < slot.x + 17
                    && localY >= slot.y - 1 && localY < slot.y + 17) {
                return slot;
            }
        }
        for (Slot slot : menu.slots) {
            if (!slot.isActive()) {
                continue;
            }
            if (!CreativeSlotUtil.isSlotWrapper(slot)) {
                continue;
            }
            if (localX >= slot.x - 1 && localX < slot.x + 17
                    && localY >= slot.y - 1 && localY < slot.y + 17) {
                return slot;
            }
        }
        for (Slot slot : menu.slots) {
            if (!slot.isActive()) {
                continue;
            }
            if (localX >= slot.x - 1 && localX < slot.x + 17
                    && localY >= slot.y - 1 && localY < slot.y + 17) {
                return slot;
            }
        }
        return null;
    }

    /**
     * Builds one wrapper per player inventory-menu slot, reusing wrappers already in the menu and
     * appending new ones. It then lays them out, places the trash slot, adds the trinket slots and
     * moves the hotbar wrappers to the end.
     */
    @Unique
    private void elvifen$ensureSurvivalSlots(AbstractContainerMenu menu) {
        var player = Minecraft.getInstance().player;
        if (player == null) {
            return;
        }
        List<Slot> inventorySlots = player.inventoryMenu.slots;
        if (inventorySlots == null || inventorySlots.isEmpty()) {
            return;
        }

        // Existing wrappers are mapped by the slot they wrap. putIfAbsent keeps the first wrapper
        // found for each target, so a duplicate is never reused.
        HashSet<Slot> inventorySlotSet = new HashSet<>(inventorySlots);
        HashMap<Slot, Slot> existingByTarget = new HashMap<>();
        for (Slot slot : menu.slots) {
            if (!CreativeSlotUtil.isSlotWrapper(slot)) {
                continue;
            }
            Slot target = elvifen$getSlotWrapperTarget(slot);
            if (target != null && inventorySlotSet.contains(target)) {
                existingByTarget.putIfAbsent(target, slot);
            }
        }

        // The list is cleared and rebuilt on every call, so it only holds wrappers for the current
        // menu.
        elvifen$survivalSlots.clear();
        for (int i = 0; i < inventorySlots.size(); i++) {
            Slot target = inventorySlots.get(i);
            // Trinket and bin slots are not wrapped here; trinket slots are added by TrinketsCompat below.
            if (TrinketsCompat.isTrinket(target) || target instanceof JuxtBinSlot) {
                continue;
            }
            Slot wrapper = existingByTarget.get(target);
            if (wrapper == null) {
                // A new wrapper takes the target's inventory-menu index i. When creation yields
                // null, that slot has no survival wrapper.
                wrapper = elvifen$createSlotWrapper(target, i, 0, 0);
                if (wrapper == null) {
                    continue;
                }
                // The new wrapper's index is set to its list position so clicks address it. Every
                // index is rewritten again below.
                menu.slots.add(wrapper);
                ((SlotAccessor) wrapper).elvifen$setIndex(menu.slots.size() - 1);
            }
            // Inventory-menu slots from index 46 on are extra slots. An elytra slot is placed at
            // survival layout position 6, and the rest are parked.
            if (i >= 46) {
                int[] chest = CreativeSurvivalSlotLayout.getSlotPos(6);
                if (TrinketsCompat.isElytraSlot(target)) {
                    TrinketsCompat.positionElytra(wrapper, chest[0], chest[1]);
                } else {
                    ((SlotAccessor) wrapper).elvifen$setX(-2000);
                    ((SlotAccessor) wrapper).elvifen$setY(-2000);
                }
            }
            elvifen$survivalSlots.add(wrapper);
        }

        // Every index is rewritten after appending, because menu.slots may contain slots added in
        // earlier passes or by other code.
        for (int i = 0; i < menu.slots.size(); i++) {
            ((SlotAccessor) menu.slots.get(i)).elvifen$setIndex(i);
        }
        // The survival layout is applied before elvifen$hidePickerInventorySlots, which skips any
        // slot in elvifen$survivalSlots, so only the base wrappers are parked.
        CreativeSurvivalSlotLayout.applyToSlots(elvifen$survivalSlots);
        elvifen$hidePickerInventorySlots(menu);
        elvifen$applyDestroySlotPosition();
        // Trinket slots are added after the survival wrappers. Moving the hotbar wrappers must
        // come after every append, so they end up last.
        TrinketsCompat.addCreativeSlots((CreativeModeInventoryScreen) (Object) this);
        // Keep hotbar wrappers at the end of menu.slots.
        elvifen$moveHotbarWrappersLast(menu);
    }

    /** Rebuilds the survival and trinket slot wrappers for the current menu. */
    @Unique
    public void elvifen$refreshTrinkets() {
        // Rebuilds the wrappers against the screen's current menu.
        elvifen$ensureSurvivalSlots(((AbstractContainerScreenAccessor) this).elvifen$getMenu());
    }

    @Unique
    private static Slot elvifen$createSlotWrapper(Slot target, int index, int x, int y) {
        return CreativeSlotUtil.createSlotWrapper(target, index, x, y);
    }

    /**
     * Looks only at the first size − survivalSlots.size() slots. Every wrapper there whose target
     * is in the player's inventory is parked, except hotbar wrappers that are also survival slots.
     */
    @Unique
    private void elvifen$alignPickerHotbar(AbstractContainerMenu menu) {
        var player = Minecraft.getInstance().player;
        if (player == null) {
            return;
        }
        // If the menu holds no more slots than the survival list, there are no base slots to align
        // and nothing happens.
        int baseCount = menu.slots.size() - elvifen$survivalSlots.size();
        if (baseCount <= 0) {
            return;
        }
        for (int i = 0; i < baseCount; i++) {
            Slot slot = menu.slots.get(i);
            if (!CreativeSlotUtil.isSlotWrapper(slot)) {
                continue;
            }
            Slot target = elvifen$getSlotWrapperTarget(slot);
            if (target == null || target.container != player.getInventory()) {
                continue;
            }
            // Park inventory wrappers among the base slots; hotbar wrappers that are also
            // survival slots keep their position.
            SlotAccessor accessor = (SlotAccessor) (Object) slot;
            // Targets 0 to 8 are hotbar container slots; all other inventory targets in the base
            // range are always parked.
            if (target.index >= 0 && target.index < 9) {
                if (!elvifen$survivalSlots.contains(slot)) {
                    accessor.elvifen$setX(-2000);
                    accessor.elvifen$setY(-2000);
                }
            } else {
                accessor.elvifen$setX(-2000);
                accessor.elvifen$setY(-2000);
            }
        }
    }

    /**
     * Parks every slot backed by the player's inventory except the trash slot and the survival
     * wrappers, so only wrappers placed by the survival layout stay visible.
     */
    @Unique
    private void elvifen$hidePickerInventorySlots(AbstractContainerMenu menu) {
        var player = Minecraft.getInstance().player;
        if (player == null) {
            return;
        }
        Slot destroySlot = elvifen$getDestroyItemSlot();
        for (Slot slot : menu.slots) {
            if (slot.container != player.getInventory() || slot == destroySlot) {
                continue;
            }
            if (elvifen$survivalSlots.contains(slot)) {
                continue;
            }
            SlotAccessor accessor = (SlotAccessor) (Object) slot;
            accessor.elvifen$setX(-2000);
            accessor.elvifen$setY(-2000);
        }
    }

    @Unique
    private static Slot elvifen$getSlotWrapperTarget(Slot wrapper) {
        return CreativeSlotUtil.getSlotWrapperTarget(wrapper);
    }

    /**
     * Places the trash slot at the position from CreativeSurvivalSlotLayout, creating and adding
     * it first if needed. Nothing happens without a position or a menu.
     */
    @Unique
    private void elvifen$applyDestroySlotPosition() {
        int[] pos = CreativeSurvivalSlotLayout.getDestroySlotPos();
        if (pos == null) {
            return;
        }
        var container = (AbstractContainerScreenAccessor) this;
        AbstractContainerMenu menu = container.elvifen$getMenu();
        if (menu == null) {
            return;
        }
        Slot trashSlot = elvifen$ensureTrashSlot(menu);
        if (trashSlot == null) {
            return;
        }
        var accessor = (SlotAccessor) trashSlot;
        accessor.elvifen$setX(pos[0]);
        accessor.elvifen$setY(pos[1]);
    }

    // Client-side trash slot and the inventory backup used by its shift-click clear/restore.
    @Unique
    private Slot elvifen$trashSlot;
    /**
     * A one-slot container holding the trash slot's item. It is created once and reused for every
     * menu of this screen.
     */
    @Unique
    private SimpleContainer elvifen$trashContainer;
    /**
     * The item last dropped into the trash. A plain click with an empty hand picks it back up.
     */
    @Unique
    private ItemStack elvifen$trashStack = ItemStack.EMPTY;
    /**
     * Copies of the whole inventory taken before a shift-click clear. They are restored only while
     * elvifen$trashBackupValid is true.
     */
    @Unique
    private ItemStack[] elvifen$trashBackupItems;
    @Unique
    private boolean elvifen$trashBackupValid;

    /**
     * Prefers the custom trash slot once it exists; until then, the screen's own destroy slot is
     * used.
     */
    @Unique
    private Slot elvifen$getDestroyItemSlot() {
        if (elvifen$trashSlot != null) {
            return elvifen$trashSlot;
        }
        return destroyItemSlot;
    }

    /**
     * Delegates placement to CreativeSearchBarLayout using the panel values, so it must run after
     * renderBg has updated them.
     */
    @Unique
    private void elvifen$layoutSearchBox() {
        if (searchBox == null) {
            return;
        }
        CreativeSearchBarLayout.apply((AbstractContainerScreenAccessor) this, searchBox);
    }

    /**
     * Scrolling is possible only when the picker menu holds more than 76 items, one grid's worth;
     * other menu types never scroll.
     */
    @Unique
    private boolean elvifen$canScroll() {
        var container = (AbstractContainerScreenAccessor) this;
        AbstractContainerMenu menu = container.elvifen$getMenu();
        if (menu instanceof CreativeItemPickerMenuAccessor accessor) {
            NonNullList<ItemStack> items = accessor.elvifen$getItems();
            return items != null && items.size() > GRID_SLOTS;
        }
        return false;
    }

    /**
     * Clamps the value to 0–1, stores it and asks the picker menu to scroll there. A value of 1.4
     * becomes 1.
     */
    @Unique
    private void elvifen$setScroll(float value) {
        scrollOffs = Mth.clamp(value, 0.0f, 1.0f);
        var container = (AbstractContainerScreenAccessor) this;
        AbstractContainerMenu menu = container.elvifen$getMenu();
        if (menu instanceof CreativeItemPickerMenuInvoker invoker) {
            invoker.elvifen$scrollTo(scrollOffs);
        }
    }

    // Picker slots in menu order: the grid slots first, overflow slots after.
    @Unique
    private List<Slot> elvifen$listPickerSlots(AbstractContainerMenu menu) {
        // Collects picker slots in menu order, so the first 76 are the grid and any after them are
        // overflow.
        List<Slot> slots = new ArrayList<>();
        for (Slot slot : menu.slots) {
            if (CreativeSlotUtil.isCustomCreativeSlot(slot)) {
                slots.add(slot);
            }
        }
        return slots;
    }

    // Shift every given slot's Y by dy.
    @Unique
    private void elvifen$shiftPickerSlots(List<Slot> slots, int dy) {
        // Moves slots by dy without clamping. Callers undo an earlier shift by passing the
        // opposite amount.
        for (Slot slot : slots) {
            ((SlotAccessor) (Object) slot).elvifen$setY(slot.y + dy);
        }
    }

    // Park overflow slots off-screen and clear their items.
    @Unique
    private void elvifen$parkOverflowSlots(List<Slot> overflow) {
        // Only slots not already at −2000 are moved and emptied, so repeated frames do not keep
        // resetting their items.
        for (Slot slot : overflow) {
            if (slot.y != -2000) {
                ((SlotAccessor) (Object) slot).elvifen$setY(-2000);
                slot.set(ItemStack.EMPTY);
            }
        }
    }

    // Reset the smooth-scroll state: undo any applied pixel offset and park the overflow slots.
    @Unique
    private void elvifen$settleSmoothScroll(AbstractContainerMenu menu) {
        // Resets the eased-row state, then moves all picker slots back by any shift still applied,
        // so the grid returns to its laid-out rows.
        elvifen$scrollDisplayRow = -1;
        elvifen$scrollAnimMillis = 0L;
        if (menu == null) {
            elvifen$scrollAppliedPx = 0;
            return;
        }
        List<Slot> all = elvifen$listPickerSlots(menu);
        if (elvifen$scrollAppliedPx != 0) {
            elvifen$shiftPickerSlots(all, elvifen$scrollAppliedPx);
            elvifen$scrollAppliedPx = 0;
        }
        // With more than 76 picker slots, the ones past the grid are parked and emptied.
        if (all.size() > GRID_SLOTS) {
            elvifen$parkOverflowSlots(all.subList(GRID_SLOTS, all.size()));
        }
    }

    // Smooth scroll: ease toward the target row; on a whole row the overflow is parked,
    // on a fraction the overflow shows the next row below the grid and every picker slot
    // slides up under a clip.
    @Unique
    private void elvifen$stepSmoothScroll() {
        // The clip is cleared each frame, so only a frame that shifts the slots sets one again.
        CreativePickerScroll.clearClip();
        var container = (AbstractContainerScreenAccessor) this;
        AbstractContainerMenu menu = container.elvifen$getMenu();
        int maxRow = elvifen$getMaxRowOffset();
        // Any failed precondition (smooth scroll off, nothing to scroll, or a menu without the
        // picker interfaces) takes the settle path, which leaves whole rows and parked overflow.
        if (!elvifen$smoothScrollActive() || maxRow <= 0 || !(menu instanceof CreativeItemPickerMenuInvoker invoker)
                || !(menu instanceof CreativeItemPickerMenuAccessor accessor)) {
            elvifen$settleSmoothScroll(menu);
            return;
        }
        List<Slot> all = elvifen$listPickerSlots(menu);
        // Fewer than 76 picker slots cannot fill a grid, so the state is settled rather than
        // indexing past the list.
        if (all.size() < GRID_SLOTS) {
            elvifen$settleSmoothScroll(menu);
            return;
        }
        List<Slot> grid = all.subList(0, GRID_SLOTS);
        List<Slot> overflow = all.subList(GRID_SLOTS, all.size());
        // Undo last frame's offset.
        if (elvifen$scrollAppliedPx != 0) {
            elvifen$shiftPickerSlots(all, elvifen$scrollAppliedPx);
            elvifen$scrollAppliedPx = 0;
        }
        // Ease toward the target row, scaled by frame time.
        long now = Util.getMillis();
        // The frame time is capped at 0.1 s. A 30 ms frame moves the eased row 0.03 × 14 = 42 % of
        // the way to the target.
        float dt = elvifen$scrollAnimMillis == 0L ? 0.016f
                : Math.min(0.1f, (now - elvifen$scrollAnimMillis) / 1000f);
        elvifen$scrollAnimMillis = now;
        // The target is a whole row. With scrollOffs 0.37 and 10 scrollable rows, 3.7 rounds to
        // row 4.
        float target = Math.round(Mth.clamp(scrollOffs, 0.0f, 1.0f) * maxRow);
        // The first frame after a reset, or a gap under 0.005, snaps straight to the target
        // instead of easing.
        if (elvifen$scrollDisplayRow < 0 || Math.abs(target - elvifen$scrollAnim) < 0.005f) {
            elvifen$scrollAnim = target;
        } else {
            elvifen$scrollAnim += (target - elvifen$scrollAnim) * Math.min(1.0f, dt * 14.0f);
        }
        elvifen$scrollAnim = Mth.clamp(elvifen$scrollAnim, 0.0f, maxRow);
        // The small epsilon keeps a value like 2.99995 from flooring to 2 and showing a sliver of
        // fraction.
        int displayRow = Mth.clamp((int) Math.floor(elvifen$scrollAnim + 0.0001f), 0, maxRow);
        float frac = elvifen$scrollAnim - displayRow;
        if (frac < 0.004f) {
            frac = 0.0f;
        }
        elvifen$scrollDisplayRow = displayRow;
        // Scroll the menu to the whole row being displayed.
        invoker.elvifen$scrollTo((float) displayRow / maxRow);
        if (frac == 0.0f) {
            // Whole row: park the overflow off-screen.
            elvifen$parkOverflowSlots(overflow);
            return;
        }
        // Mid-fraction: populate the overflow with the entering row and slide the grid up.
        NonNullList<ItemStack> items = accessor.elvifen$getItems();
        // Pitch is the Y step between slot 19, the first of the second row, and slot 0. A
        // non-positive step falls back to 18.
        int pitch = grid.get(GRID_COLUMNS).y - grid.get(0).y;
        if (pitch <= 0) {
            pitch = 18;
        }
        // Overflow slots show row displayRow + GRID_ROWS, one pitch below the last grid row.
        int lastRowStart = (GRID_ROWS - 1) * GRID_COLUMNS;
        int overflowCols = Math.min(GRID_COLUMNS, overflow.size());
        for (int col = 0; col < overflowCols; col++) {
            Slot base = grid.get(lastRowStart + col);
            Slot slot = overflow.get(col);
            ((SlotAccessor) (Object) slot).elvifen$setX(base.x);
            ((SlotAccessor) (Object) slot).elvifen$setY(base.y + pitch);
            // At display row 2, overflow column c shows item (2 + 4) × 19 + c = 114 + c, the row
            // entering below the grid.
            int itemIndex = (displayRow + GRID_ROWS) * GRID_COLUMNS + col;
            slot.set(itemIndex < items.size() ? items.get(itemIndex) : ItemStack.EMPTY);
        }
        // Slide the grid up, revealing the overflow row below.
        int[] bounds = elvifen$getPickerGridBounds();
        // A fraction of 0.42 at pitch 18 shifts every picker slot up by round(7.56) = 8 pixels.
        // That 8 is stored so the next frame can undo it.
        int offsetPx = Math.round(frac * pitch);
        elvifen$shiftPickerSlots(all, -offsetPx);
        elvifen$scrollAppliedPx = offsetPx;
        if (bounds != null) {
            CreativePickerScroll.setClip(bounds[0], bounds[1], bounds[0] + bounds[2], bounds[1] + bounds[3]);
        }
    }

    /**
     * Paints an 18 × 18 cell behind each visible picker slot under a scissor set to the grid
     * bounds, so cells shifted by smooth scroll are cut at the grid edge.
     */
    @Unique
    private void elvifen$renderPickerCellBackgrounds(GuiGraphics guiGraphics) {
        var container = (AbstractContainerScreenAccessor) this;
        AbstractContainerMenu menu = container.elvifen$getMenu();
        if (menu == null) {
            return;
        }
        int left = container.elvifen$getLeftPos();
        int top = container.elvifen$getTopPos();
        int[] bounds = elvifen$getPickerGridBounds();
        if (bounds == null) {
            return;
        }
        // The cells start one pixel left and above each slot, so the scissor is shifted by −1 to
        // match them exactly.
        guiGraphics.enableScissor(bounds[0] - 1, bounds[1] - 1, bounds[0] + bounds[2] - 1, bounds[1] + bounds[3] - 1);
        for (Slot slot : menu.slots) {
            if (!CreativeSlotUtil.isCustomCreativeSlot(slot)) {
                continue;
            }
            // Parked slots sit at −2000, so anything beyond −1000 is treated as hidden.
            if (slot.x < -1000 || slot.y < -1000) {
                continue;
            }
            int x = left + slot.x - 1;
            int y = top + slot.y - 1;
            guiGraphics.fill(x, y, x + 18, y + 18, UiTheme.light() ? 0xFFEEE8E5 : 0xFF595553);
        }
        guiGraphics.disableScissor();
    }

    /**
     * Returns {left, top, width, height} in screen coordinates around the first 76 visible picker
     * slots, or null if none are visible. Nineteen columns 18 apart span 0 to 324, giving a width
     * of 342.
     */
    @Unique
    private int[] elvifen$getPickerGridBounds() {
        var container = (AbstractContainerScreenAccessor) this;
        AbstractContainerMenu menu = container.elvifen$getMenu();
        if (menu == null) {
            return null;
        }
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;
        int seen = 0;
        for (Slot slot : menu.slots) {
            if (!CreativeSlotUtil.isCustomCreativeSlot(slot)) {
                continue;
            }
            // Slots past the first 76 are overflow and never enlarge the bounds, even while one of
            // them is shown below the grid.
            if (++seen > GRID_SLOTS) {
                break;
            }
            if (slot.x < -1000 || slot.y < -1000) {
                continue;
            }
            minX = Math.min(minX, slot.x);
            minY = Math.min(minY, slot.y);
            maxX = Math.max(maxX, slot.x);
            maxY = Math.max(maxY, slot.y);
        }
        if (minX == Integer.MAX_VALUE || minY == Integer.MAX_VALUE) {
            return null;
        }
        // Add back the applied pixel offset so the bounds stay on the unshifted grid.
        int left = container.elvifen$getLeftPos() + minX;
        // Adding the applied shift back keeps the bounds on the unshifted grid, so the scissor and
        // the scrollbar do not move while the slots slide.
        int top = container.elvifen$getTopPos() + minY + elvifen$scrollAppliedPx;
        int width = maxX - minX + 18;
        int height = maxY - minY + 18;
        return new int[]{left, top, width, height};
    }

    @Unique
    private int elvifen$getMaxRowOffset() {
        var container = (AbstractContainerScreenAccessor) this;
        AbstractContainerMenu menu = container.elvifen$getMenu();
        if (menu instanceof CreativeItemPickerMenuAccessor accessor) {
            NonNullList<ItemStack> items = accessor.elvifen$getItems();
            int size = items == null ? 0 : items.size();
            // Rounds up to whole rows. One hundred items need 6 rows, giving 6 − 4 = 2 scrollable
            // rows; 76 items or fewer give 0.
            int totalRows = (size + GRID_COLUMNS - 1) / GRID_COLUMNS;
            return Math.max(0, totalRows - GRID_ROWS);
        }
        return 0;
    }

    /**
     * Turns a cursor Y into a scroll fraction through the thumb's top edge. With trackY 50, a
     * track 80 high, a 20-high thumb and a drag offset of 10, a cursor at 85 puts the thumb at 75,
     * and 25 / 60 ≈ 0.42.
     */
    @Unique
    private void elvifen$setScrollFromMouse(double mouseY, int trackY, int trackHeight, int thumbHeight) {
        int maxThumbY = trackY + trackHeight - thumbHeight;
        int thumbY = (int) Math.round(mouseY) - elvifen$dragOffsetY;
        thumbY = Math.max(trackY, Math.min(maxThumbY, thumbY));
        // When the thumb fills the whole track, the divisor would be zero, so the fraction becomes
        // 0.
        float value = maxThumbY == trackY ? 0.0f : (float) (thumbY - trackY) / (maxThumbY - trackY);
        elvifen$setScroll(value);
    }

    // The scroller hitbox extends SCROLLBAR_HITBOX_PADDING on both sides of the
    // 6px-wide visible bar so it is easier to grab.
    @Unique
    private boolean elvifen$isInsideScroller(double mouseX, double mouseY, int trackX, int trackY, int trackHeight) {
        // The hit area extends only sideways; vertically it matches the track exactly.
        int hitLeft = trackX - SCROLLBAR_HITBOX_PADDING;
        int hitRight = trackX + (SCROLLBAR_HITBOX_PADDING + SCROLLBAR_WIDTH);
        return mouseX >= hitLeft && mouseX < hitRight && mouseY >= trackY && mouseY < trackY + trackHeight;
    }

    /**
     * Draws the scrollbar only when there are rows to scroll and the grid has bounds. The track
     * geometry matches the click, drag and insideScrollbar hooks, so all of them must change
     * together.
     */
    @Unique
    private void elvifen$renderScroller(GuiGraphics guiGraphics) {
        int maxRowOffset = elvifen$getMaxRowOffset();
        if (maxRowOffset <= 0) {
            return;
        }
        int[] bounds = elvifen$getPickerGridBounds();
        if (bounds == null) {
            return;
        }
        int gridX = bounds[0];
        int gridY = bounds[1];
        int gridWidth = bounds[2];
        int gridHeight = bounds[3];
        int trackX = gridX + gridWidth + SCROLLBAR_GAP + SCROLLBAR_OFFSET_X;
        int trackY = gridY + SCROLLBAR_TRACK_TOP_OFFSET;
        int trackHeight = Math.max(1, gridHeight - SCROLLBAR_TRACK_TOP_OFFSET - SCROLLBAR_TRACK_BOTTOM_OFFSET);
        // The thumb's share of the track matches the visible rows' share of all rows. An 80-pixel
        // track with 6 hidden rows gives 80 × 4 / 10 = 32; with 100 hidden rows it would be 3,
        // raised to the minimum of 10.
        int thumbHeight = Math.max(SCROLLBAR_MIN_HEIGHT, (trackHeight * GRID_ROWS) / Math.max(1, maxRowOffset + GRID_ROWS));
        // With smooth scroll live, t follows the eased row (elvifen$scrollAnim); otherwise,
        // or mid-drag, it follows scrollOffs.
        float t = (elvifen$scrolling || !elvifen$smoothScrollActive())
                ? Mth.clamp(scrollOffs, 0.0f, 1.0f)
                : Mth.clamp(elvifen$scrollAnim / maxRowOffset, 0.0f, 1.0f);
        // The fraction t places the thumb along the free track. At t 0.5 with an 80-pixel track
        // and a 32-pixel thumb, the thumb's top sits 24 pixels down.
        int thumbY = Math.round(trackY + t * (trackHeight - thumbHeight));
        ScrollbarArt.draw(guiGraphics, trackX, trackY, trackHeight, thumbY, thumbHeight);
    }
    
    /**
     * Calls the screen's tab drawing, which elvifen$renderTabButtonScaled intercepts, so every tab
     * drawn here uses the scaled sprite.
     */
    @Shadow
    protected abstract void renderTabButton(GuiGraphics guiGraphics, CreativeModeTab tab);

    @Unique
    private void elvifen$renderTabButton(GuiGraphics guiGraphics, int mouseX, int mouseY, CreativeModeTab tab) {
        renderTabButton(guiGraphics, tab);
    }

    /**
     * The screen's own column-based X, before any offsets from elvifen$tabOffsetX.
     */
    @Shadow
    protected abstract int getTabX(CreativeModeTab tab);

    /**
     * Calls the screen's refresh, so the hotbar guard and the search filter hooks on that method
     * run as well.
     */
    @Invoker("refreshSearchResults")
    protected abstract void elvifen$refreshSearchResults();

    /**
     * Sends typed characters to the search box on any tab while it is visible. Results are rebuilt
     * only when the text actually changed, and the event is consumed whenever the box accepted it.
     */
    @Inject(method = "charTyped", at = @At("HEAD"), cancellable = true)
    private void elvifen$allowSearchOnAnyTab(char chr, int modifiers, CallbackInfoReturnable<Boolean> cir) {
        var event = new CharacterEvent(chr, modifiers);
        if (!elvifen$containers()) {
            return;
        }
        if (searchBox == null || !searchBox.isVisible()) {
            return;
        }
        String before = searchBox.getValue();
        if (searchBox.charTyped((char) event.codepoint(), event.modifiers())) {
            if (!Objects.equals(before, searchBox.getValue())) {
                elvifen$refreshSearchResults();
            }
            cir.setReturnValue(true);
        }
    }

    /**
     * Editor keys are checked first and consumed when handled. After that, keys go to the visible
     * search box, and results refresh only if the text changed.
     */
    @Inject(method = "keyPressed", at = @At("HEAD"), cancellable = true)
    private void elvifen$allowSearchKeysOnAnyTab(int key, int scancode, int modifiers, CallbackInfoReturnable<Boolean> cir) {
        var event = new KeyEvent(key, scancode, modifiers);
        if (!elvifen$containers()) {
            return;
        }
        if (elvifen$handleEditorKey(event)) {
            cir.setReturnValue(true);
            return;
        }
        if (searchBox == null || !searchBox.isVisible()) {
            return;
        }
        // These two key codes skip the search box and continue to the screen's own handling.
        if (event.key() == 257 || event.key() == 335) {
            return;
        }
        String before = searchBox.getValue();
        if (searchBox.keyPressed(event.key(), event.scancode(), event.modifiers())) {
            if (!Objects.equals(before, searchBox.getValue())) {
                elvifen$refreshSearchResults();
            }
            cir.setReturnValue(true);
        } else if (searchBox.isFocused() && searchBox.isVisible() && !event.isEscape()) {
            // A focused box also consumes keys it did not use, except Escape, so typing does not
            // trigger other screen shortcuts.
            cir.setReturnValue(true);
        }
    }

    /**
     * On the hotbar tab, re-lays the saved hotbars into the 19-wide grid and scrolls back to the
     * top.
     */
    @Inject(method = "selectTab(Lnet/minecraft/world/item/CreativeModeTab;)V", at = @At("TAIL"))
    private void elvifen$padHotbarRows(CreativeModeTab tab, CallbackInfo ci) {
        if (!elvifen$containers()) {
            return;
        }
        if (!elvifen$isHotbarTab(tab)) {
            return;
        }
        var container = (AbstractContainerScreenAccessor) this;
        AbstractContainerMenu menu = container.elvifen$getMenu();
        if (!(menu instanceof CreativeItemPickerMenuAccessor accessor)) {
            return;
        }
        NonNullList<ItemStack> items = accessor.elvifen$getItems();
        // A list whose size is already a multiple of 19, including an already folded one, is left
        // alone, so repeated calls do not fold it twice.
        if (items == null || items.isEmpty() || items.size() % GRID_COLUMNS == 0) {
            return;
        }
        // Fold the 9-wide saved hotbars into the 19-wide grid, two hotbars per row
        // with one empty column between them.
        int hotbars = (items.size() + HOTBAR_COLUMNS - 1) / HOTBAR_COLUMNS;
        int rows = (hotbars + HOTBARS_PER_ROW - 1) / HOTBARS_PER_ROW;
        List<ItemStack> laid = new ArrayList<>();
        for (int i = 0; i < rows * GRID_COLUMNS; i++) {
            laid.add(ItemStack.EMPTY);
        }
        for (int hotbar = 0; hotbar < hotbars; hotbar++) {
            int rowStart = (hotbar / HOTBARS_PER_ROW) * GRID_COLUMNS;
            int columnStart = (hotbar % HOTBARS_PER_ROW) * (HOTBAR_COLUMNS + 1);
            for (int i = 0; i < HOTBAR_COLUMNS; i++) {
                int source = hotbar * HOTBAR_COLUMNS + i;
                if (source < items.size()) {
                    laid.set(rowStart + columnStart + i, items.get(source));
                }
            }
        }
        // The menu's list is replaced in place, then the scroll is reset so the first row of
        // hotbars shows.
        items.clear();
        items.addAll(laid);
        scrollOffs = 0.0f;
        if (menu instanceof CreativeItemPickerMenuInvoker invoker) {
            invoker.elvifen$scrollTo(scrollOffs);
        }
    }

    /**
     * On the hotbar tab, the refresh is cancelled so the folded layout from elvifen$padHotbarRows
     * is not rebuilt over.
     */
    @Inject(method = "refreshSearchResults()V", at = @At("HEAD"), cancellable = true)
    private void elvifen$keepHotbarPage(CallbackInfo ci) {
        if (!elvifen$containers()) {
            return;
        }
        if (elvifen$isHotbarTab(selectedTab)) {
            ci.cancel();
        }
    }

    /**
     * After the screen's own search, keeps only results that match a display item of the selected
     * tab by item and components. Empty stacks stay so the grid layout is kept, and the scroll
     * resets to the top.
     */
    @Inject(method = "refreshSearchResults()V", at = @At("TAIL"))
    private void elvifen$filterSearchToSelectedTab(CallbackInfo ci) {
        if (!elvifen$containers()) {
            return;
        }
        if (searchBox == null) {
            return;
        }
        String query = searchBox.getValue();
        if (query == null || query.isEmpty()) {
            return;
        }
        CreativeModeTab tab = selectedTab;
        if (tab == null) {
            return;
        }
        var container = (AbstractContainerScreenAccessor) this;
        AbstractContainerMenu menu = container.elvifen$getMenu();
        if (!(menu instanceof CreativeItemPickerMenuAccessor accessor)) {
            return;
        }
        NonNullList<ItemStack> items = accessor.elvifen$getItems();
        if (items == null || items.isEmpty()) {
            return;
        }
        List<ItemStack> allowed = List.copyOf(tab.getDisplayItems());
        // Each result is compared against every allowed stack, so the cost grows with results
        // times display items.
        items.removeIf(stack -> !stack.isEmpty() && !elvifen$isAllowedStack(stack, allowed));
        scrollOffs = 0.0f;
        if (menu instanceof CreativeItemPickerMenuInvoker invoker) {
            invoker.elvifen$scrollTo(scrollOffs);
        }
    }

    /**
     * Returns true for the first candidate with the same item and components; an empty allowed
     * list rejects everything.
     */
    @Unique
    private static boolean elvifen$isAllowedStack(ItemStack stack, List<ItemStack> allowed) {
        for (ItemStack candidate : allowed) {
            if (ItemStack.isSameItemSameComponents(stack, candidate)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Handles a press in a fixed order: search box, page arrows, then tabs. The first handler that
     * accepts the press consumes it, and the rest continue to the screen.
     */
    @Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true)
    private void elvifen$handleTabClick(double mouseX, double mouseY, int button, CallbackInfoReturnable<Boolean> cir) {
        var event = new MouseButtonEvent(mouseX, mouseY, button);
        if (!elvifen$containers()) {
            return;
        }
        // Clicking the visible search box also focuses it, so typed keys reach it through
        // elvifen$allowSearchKeysOnAnyTab.
        if (searchBox != null && searchBox.isVisible()
                && searchBox.mouseClicked(event.x(), event.y(), event.button())) {
            searchBox.setFocused(true);
            cir.setReturnValue(true);
            return;
        }
        if (event.button() == 0 && elvifen$editorMode != EDITOR_MODE_NONE
                && elvifen$handleEditorMousePick(event.x(), event.y())) {
            cir.setReturnValue(true);
            return;
        }
        if (elvifen$handlePageArrowClick(event.x(), event.y())) {
            cir.setReturnValue(true);
            return;
        }
        if (elvifen$handleTabClick(event.x(), event.y())) {
            cir.setReturnValue(true);
            return;
        }
        if (event.button() != 0) {
            return;
        }
        int maxRowOffset = elvifen$getMaxRowOffset();
        if (maxRowOffset <= 0) {
            return;
        }
        int[] bounds = elvifen$getPickerGridBounds();
        if (bounds == null) {
            return;
        }
        int gridX = bounds[0];
        int gridY = bounds[1];
        int gridWidth = bounds[2];
        int gridHeight = bounds[3];
        int trackX = gridX + gridWidth + SCROLLBAR_GAP + SCROLLBAR_OFFSET_X;
        int trackY = gridY + SCROLLBAR_TRACK_TOP_OFFSET;
        int trackHeight = Math.max(1, gridHeight - SCROLLBAR_TRACK_TOP_OFFSET - SCROLLBAR_TRACK_BOTTOM_OFFSET);
        if (elvifen$isInsideScroller(event.x(), event.y(), trackX, trackY, trackHeight)) {
            int thumbHeight = Math.max(SCROLLBAR_MIN_HEIGHT, (trackHeight * GRID_ROWS) / Math.max(1, maxRowOffset + GRID_ROWS));
            int maxThumbY = trackY + trackHeight - thumbHeight;
            int thumbY = Math.round(trackY + scrollOffs * (trackHeight - thumbHeight));
            if (event.y() >= thumbY && event.y() < thumbY + thumbHeight) {
                elvifen$dragOffsetY = (int) Math.round(event.y()) - thumbY;
            } else {
                elvifen$dragOffsetY = thumbHeight / 2;
            }
            elvifen$scrolling = true;
            elvifen$setScrollFromMouse(event.y(), trackY, trackHeight, thumbHeight);
            cir.setReturnValue(true);
        }
    }

    /**
     * Ends any scroller drag on every release, whether or not the feature is on, so the flag
     * cannot stay stuck.
     */
    @Inject(method = "mouseReleased", at = @At("HEAD"))
    private void elvifen$stopScrollerDrag(double mouseX, double mouseY, int button, CallbackInfoReturnable<Boolean> cir) {
        elvifen$scrolling = false;
    }

    /**
     * While a scroller drag is active, moves the thumb with the cursor using the same track
     * geometry as elvifen$renderScroller and consumes the event.
     */
    @Inject(method = "mouseDragged", at = @At("HEAD"), cancellable = true)
    private void elvifen$dragScroller(double pressX, double pressY, int pressButton, double mouseX, double mouseY, CallbackInfoReturnable<Boolean> cir) {
        if (!elvifen$containers() || !elvifen$scrolling || !elvifen$canScroll()) {
            return;
        }
        int maxRowOffset = elvifen$getMaxRowOffset();
        if (maxRowOffset <= 0) {
            return;
        }
        int[] bounds = elvifen$getPickerGridBounds();
        if (bounds == null) {
            return;
        }
        int gridY = bounds[1];
        int gridHeight = bounds[3];
        int trackY = gridY + SCROLLBAR_TRACK_TOP_OFFSET;
        int trackHeight = Math.max(1, gridHeight - SCROLLBAR_TRACK_TOP_OFFSET - SCROLLBAR_TRACK_BOTTOM_OFFSET);
        int thumbHeight = Math.max(SCROLLBAR_MIN_HEIGHT, (trackHeight * GRID_ROWS) / Math.max(1, maxRowOffset + GRID_ROWS));
        elvifen$setScrollFromMouse(mouseY, trackY, trackHeight, thumbHeight);
        cir.setReturnValue(true);
    }

    /**
     * With scrollable rows, a wheel turn outside the grid returns false, so only the picker area
     * scrolls; inside the grid, the screen's own handling continues.
     */
    @Inject(method = "mouseScrolled(DDDD)Z", at = @At("HEAD"), cancellable = true)
    private void elvifen$restrictPickerScroll(double mouseX, double mouseY, double hScroll, double vScroll, CallbackInfoReturnable<Boolean> cir) {
        if (!elvifen$containers()) {
            return;
        }
        int maxRowOffset = elvifen$getMaxRowOffset();
        if (maxRowOffset <= 0) {
            return;
        }
        int[] bounds = elvifen$getPickerGridBounds();
        if (bounds == null) {
            return;
        }
        int gridX = bounds[0];
        int gridY = bounds[1];
        int gridWidth = bounds[2];
        int gridHeight = bounds[3];
        if (mouseX < gridX || mouseX >= gridX + gridWidth || mouseY < gridY || mouseY >= gridY + gridHeight) {
            cir.setReturnValue(false);
        }
    }

    /**
     * Replaces the screen's scrollbar hit test with the custom scroller hitbox. It reports false
     * whenever there is nothing to scroll.
     */
    @Inject(method = "insideScrollbar(DD)Z", at = @At("HEAD"), cancellable = true)
    private void elvifen$insideCustomScrollbar(double mouseX, double mouseY, CallbackInfoReturnable<Boolean> cir) {
        if (!elvifen$containers()) {
            return;
        }
        int maxRowOffset = elvifen$getMaxRowOffset();
        if (maxRowOffset <= 0) {
            cir.setReturnValue(false);
            return;
        }
        int[] bounds = elvifen$getPickerGridBounds();
        if (bounds == null) {
            cir.setReturnValue(false);
            return;
        }
        int gridX = bounds[0];
        int gridY = bounds[1];
        int gridWidth = bounds[2];
        int gridHeight = bounds[3];
        int trackX = gridX + gridWidth + SCROLLBAR_GAP + SCROLLBAR_OFFSET_X;
        int trackY = gridY + SCROLLBAR_TRACK_TOP_OFFSET;
        int trackHeight = Math.max(1, gridHeight - SCROLLBAR_TRACK_TOP_OFFSET - SCROLLBAR_TRACK_BOTTOM_OFFSET);
        cir.setReturnValue(elvifen$isInsideScroller(mouseX, mouseY, trackX, trackY, trackHeight));
    }

    /**
     * Selects the first visible, non-inventory tab whose 26 × 26 box contains the point, using
     * absolute coordinates and the same offsets as tab drawing.
     */
    @Unique
    private boolean elvifen$handleTabClick(double mouseX, double mouseY) {
        var container = (AbstractContainerScreenAccessor) this;
        int left = container.elvifen$getLeftPos();
        int topPos = container.elvifen$getTopPos();
        for (CreativeModeTab tab : elvifen$getOrderedTabs()) {
            if (elvifen$isInventoryTab(tab) || !elvifen$onCurrentPage(tab)) {
                continue;
            }
            int y = topPos - 24;
            if (NativeCreativePages.row(this, tab) == CreativeModeTab.Row.BOTTOM) {
                y += TAB_BOTTOM_Y_OFFSET;
            }
            int x = left + elvifen$tabOffsetX(tab);
            boolean inside = mouseX >= x && mouseX < x + TAB_WIDTH && mouseY >= y && mouseY < y + TAB_HEIGHT;
            if (inside) {
                elvifen$selectTab(tab);
                return true;
            }
        }
        return false;
    }

    // While another container screen is open, copy its layout so the tabs line up with it.
    @Unique
    private boolean elvifen$tabsBorrowed() {
        // Returns false when this screen is the current one or the current screen is not a
        // container screen.
        Screen current = Minecraft.getInstance().screen;
        // As a side effect, it copies the other screen's position and size into this screen, so
        // its caller runs the screen's own tab code against that layout.
        if (current == (Object) this || !(current instanceof AbstractContainerScreen)) {
            return false;
        }
        var host = (AbstractContainerScreenAccessor) current;
        var self = (AbstractContainerScreenAccessor) this;
        self.elvifen$setLeftPos(host.elvifen$getLeftPos());
        self.elvifen$setTopPos(host.elvifen$getTopPos());
        self.elvifen$setImageWidth(host.elvifen$getImageWidth());
        self.elvifen$setImageHeight(host.elvifen$getImageHeight());
        return true;
    }

    /**
     * Compares against offsets without leftPos or topPos, so the caller's coordinates are treated
     * as panel-relative; this differs from elvifen$handleTabClick, which works in screen
     * coordinates.
     */
    @Inject(method = "checkTabClicked(Lnet/minecraft/world/item/CreativeModeTab;DD)Z",
            at = @At("HEAD"),
            cancellable = true)
    private void elvifen$checkTabClickedTop(CreativeModeTab tab, double mouseX, double mouseY, CallbackInfoReturnable<Boolean> cir) {
        if (!elvifen$containers() || elvifen$tabsBorrowed()) {
            return;
        }
        // Hotbar tabs never count as clicked or hovered here, although elvifen$handleTabClick can
        // still select them.
        if (elvifen$isInventoryTab(tab) || elvifen$isHotbarTab(tab) || !elvifen$onCurrentPage(tab)) {
            cir.setReturnValue(false);
            return;
        }
        int x = elvifen$tabOffsetX(tab);
        int y = -24;
        if (NativeCreativePages.row(this, tab) == CreativeModeTab.Row.BOTTOM) {
            y += TAB_BOTTOM_Y_OFFSET;
        }
        boolean inside = mouseX >= x && mouseX < x + TAB_WIDTH && mouseY >= y && mouseY < y + TAB_HEIGHT;
        cir.setReturnValue(inside);
    }

    /**
     * Reports hovering with the same absolute tab boxes as elvifen$renderTabButtonScaled, so
     * tooltips and hover states match the drawn tabs.
     */
    @Inject(method = "checkTabHovering(Lnet/minecraft/client/gui/GuiGraphics;Lnet/minecraft/world/item/CreativeModeTab;II)Z",
            at = @At("HEAD"),
            cancellable = true)
    private void elvifen$checkTabHoveringTop(GuiGraphics guiGraphics, CreativeModeTab tab, int mouseX, int mouseY, CallbackInfoReturnable<Boolean> cir) {
        if (!elvifen$containers() || elvifen$tabsBorrowed()) {
            return;
        }
        if (elvifen$isInventoryTab(tab) || elvifen$isHotbarTab(tab) || !elvifen$onCurrentPage(tab)) {
            cir.setReturnValue(false);
            return;
        }
        var container = (AbstractContainerScreenAccessor) this;
        int left = container.elvifen$getLeftPos();
        int topPos = container.elvifen$getTopPos();
        int x = left + elvifen$tabOffsetX(tab);
        int y = topPos - 24;
        if (NativeCreativePages.row(this, tab) == CreativeModeTab.Row.BOTTOM) {
            y += TAB_BOTTOM_Y_OFFSET;
        }
        boolean inside = mouseX >= x && mouseX < x + TAB_WIDTH && mouseY >= y && mouseY < y + TAB_HEIGHT;
        cir.setReturnValue(inside);
    }

    /**
     * Draws the profile panel after the rest of the screen: a clock line, coordinates and biome,
     * then the player's name above an entity preview. Positions are texture pixels halved by
     * scale() and adjusted by CreativeProfileLayout offsets.
     */
    @Inject(method = "render(Lnet/minecraft/client/gui/GuiGraphics;IIF)V", at = @At("TAIL"))
    private void elvifen$renderProfileDetails(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        if (!elvifen$containers()) {
            return;
        }
        var minecraft = Minecraft.getInstance();
        var player = minecraft.player;
        var level = minecraft.level;
        if (player == null || level == null) {
            return;
        }
        var container = (AbstractContainerScreenAccessor) this;
        int left = container.elvifen$getLeftPos();
        int top = container.elvifen$getTopPos();
        var font = minecraft.font;

        long dayTime = level.getDayTime();
        // Day time 30000 gives day 30000 / 24000 + 1 = 2, and (30000 + 6000) mod 24000 = 12000,
        // which reads as 12:00 PM.
        long day = (dayTime / 24000L) + 1L;
        // The 6000 offset makes time 0 read as 6:00 AM.
        int timeOfDay = (int) ((dayTime + 6000L) % 24000L);
        int hour24 = timeOfDay / 1000;
        int minute = (timeOfDay % 1000) * 60 / 1000;
        int hour12 = hour24 % 12;
        if (hour12 == 0) {
            hour12 = 12;
        }
        String ampm = hour24 >= 12 ? "PM" : "AM";
        String timeText = String.format("%d:%02d %s, Day %d", hour12, minute, ampm, day);
        // headerLeft is 424 − 8 = 416, so the time starts at 416 + 24 = 440 texture pixels, which
        // is 220 GUI pixels from the panel's left edge.
        int headerLeft = RIGHT_PANEL_LEFT - 8;
        int headerRight = RIGHT_PANEL_RIGHT - 8;
        int timeX = headerLeft + 24 + CreativeProfileLayout.getTimeOffsetX();
        int timeY = TIME_Y + CreativeProfileLayout.getTimeOffsetY();
        drawFitLeftBounded(guiGraphics, font, timeText, left, top, timeX, timeY, 0xFFFFFFFF, headerRight);

        BlockPos pos = player.blockPosition();
        // With coordinates hidden, an empty string is still passed through the bounded drawing
        // call.
        String coordsText = ElviFenConfigManager.get().hideCoordinates ? ""
                : String.format("XYZ: %d, %d, %d", pos.getX(), pos.getY(), pos.getZ());
        String biomeText = "Biome: " + getBiomeName(level, pos);
        int coordsX = headerLeft + 24 + CreativeProfileLayout.getCoordsOffsetX();
        int coordsY = COORDS_Y + CreativeProfileLayout.getCoordsOffsetY();
        int biomeLeftX = headerRight + CreativeProfileLayout.getBiomeOffsetX();
        int biomeY = COORDS_Y + CreativeProfileLayout.getBiomeOffsetY();
        // The coordinates line stops 8 texture pixels before the biome text, so a long coordinate
        // string is shrunk rather than overlapping it.
        int coordsRightBound = biomeLeftX - 8;
        drawFitLeftBounded(guiGraphics, font, coordsText, left, top, coordsX, coordsY, 0xFFFFFFFF, coordsRightBound);
        drawFitLeftBounded(guiGraphics, font, biomeText, left, top, biomeLeftX, biomeY, 0xFFFFFFFF, headerRight);

        // The preview box is placed and sized through scale(), giving about 48 × 89 GUI pixels for
        // the 96 × 178 box.
        int dollX = left + scale(DOLL_X + CreativeProfileLayout.getDollOffsetX());
        int dollY = top + scale(DOLL_Y + CreativeProfileLayout.getDollOffsetY());
        int dollX2 = dollX + scale(DOLL_BOX_W);
        int dollY2 = dollY + scale(DOLL_BOX_H);

        // The name is drawn 14 pixels above the box at a fixed 25 pixels left of the box's centre,
        // whatever the name's width.
        guiGraphics.drawString(font, player.getName().getString(), ((dollX + dollX2) / 2) - 25,
                dollY - 14, UiTheme.foreground(0xFFFFFFFF), !UiTheme.light());

        EntityPreview.render(guiGraphics, dollX, dollY, dollX2, dollY2, DOLL_SCALE, 0.0625f, mouseX, mouseY, player);
    }

    /**
     * Draws text at a scaled texture position in the theme's foreground colour, with a shadow only
     * in the dark theme.
     */
    private static void drawText(GuiGraphics guiGraphics, Font font, String text, int left, int top, int x, int y, int color) {
        guiGraphics.drawString(font, text, left + scale(x), top + scale(y), UiTheme.foreground(color), !UiTheme.light());
    }

    /**
     * Right-aligns text so it ends at the scaled rightX.
     */
    private static void drawRightText(GuiGraphics guiGraphics, Font font, String text, int left, int top, int rightX, int y, int color) {
        int x = left + scale(rightX) - font.width(text);
        guiGraphics.drawString(font, text, x, top + scale(y), UiTheme.foreground(color), !UiTheme.light());
    }

    /**
     * Draws text at a scaled position and shrinks it uniformly if it would pass the scaled right
     * bound. When the bound is at or left of the start, the text is drawn at full size.
     */
    private static void drawFitLeftBounded(GuiGraphics guiGraphics, Font font, String text, int left, int top, int x, int y, int color, int rightBoundX) {
        int drawX = left + scale(x);
        int drawY = top + scale(y);
        int drawRight = left + scale(rightBoundX);
        int maxWidth = drawRight - drawX;
        if (maxWidth <= 0) {
            guiGraphics.drawString(font, text, drawX, drawY, UiTheme.foreground(color), !UiTheme.light());
            return;
        }
        int textWidth = font.width(text);
        if (textWidth <= maxWidth) {
            guiGraphics.drawString(font, text, drawX, drawY, UiTheme.foreground(color), !UiTheme.light());
            return;
        }
        // Text 125 pixels wide in a 100-pixel space is drawn at 0.8 scale, anchored at its
        // top-left corner.
        float scale = Math.min(1f, (float) maxWidth / (float) textWidth);
        guiGraphics.pose().pushPose();
        guiGraphics.pose().translate(drawX, drawY, 0f);
        guiGraphics.pose().scale(scale, scale, 1f);
        guiGraphics.drawString(font, text, 0, 0, UiTheme.foreground(color), !UiTheme.light());
        guiGraphics.pose().popPose();
    }

    /**
     * Converts texture pixels to GUI pixels with Math.round, so 727 × 0.5 = 363.5 becomes 364.
     */
    private static int scale(int value) {
        return Math.round(value * BG_SCALE);
    }

    /**
     * Turns the biome key's path into a title, so dark_forest becomes Dark Forest. The namespace
     * is dropped, empty pieces from doubled underscores are skipped, and an unregistered biome
     * reads Unknown.
     */
    private static String getBiomeName(Level level, BlockPos pos) {
        ResourceKey<Biome> key = level.getBiome(pos).unwrapKey().orElse(null);
        if (key == null) {
            return "Unknown";
        }
        String path = key.location().getPath();
        String[] parts = path.split("_");
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (part.isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(" ");
            }
            sb.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        return sb.toString();
    }

    /**
     * Tints the trash slot red while a cleared inventory can still be restored by shift-clicking
     * it.
     */
    @Unique
    private void elvifen$renderDestroySlotBg(GuiGraphics guiGraphics) {
        if (!elvifen$trashBackupValid || elvifen$trashSlot == null) {
            return;
        }
        var player = Minecraft.getInstance().player;
        // Once the inventory is no longer empty, the backup is dropped, so the next shift-click
        // clears again instead of restoring.
        if (player == null || !elvifen$isInventoryEmpty(player)) {
            elvifen$trashBackupValid = false;
            return;
        }
        var container = (AbstractContainerScreenAccessor) this;
        int left = container.elvifen$getLeftPos();
        int top = container.elvifen$getTopPos();
        int x = left + elvifen$trashSlot.x;
        int y = top + elvifen$trashSlot.y;
        guiGraphics.fill(x, y, x + 16, y + 16, 0x55FF0000);
    }

    /**
     * Moves the wrappers for inventory-menu slots 36 to 44 to the end of menu.slots, keeping their
     * order, then renumbers every slot.
     */
    @Unique
    private void elvifen$moveHotbarWrappersLast(AbstractContainerMenu menu) {
        var player = Minecraft.getInstance().player;
        if (player == null) {
            return;
        }
        List<Slot> inventorySlots = player.inventoryMenu.slots;
        List<Slot> hotbar = new ArrayList<>(9);
        // Each hotbar target takes the first wrapper found for it.
        for (int i = ELVIFEN$HOTBAR_FIRST; i <= ELVIFEN$HOTBAR_LAST && i < inventorySlots.size(); i++) {
            Slot target = inventorySlots.get(i);
            for (Slot slot : menu.slots) {
                if (CreativeSlotUtil.isSlotWrapper(slot) && elvifen$getSlotWrapperTarget(slot) == target) {
                    hotbar.add(slot);
                    break;
                }
            }
        }
        // The reorder happens only when all nine hotbar wrappers are present; otherwise the menu
        // is left untouched.
        if (hotbar.size() != 9) {
            return;
        }
        // Removing and re-adding keeps the hotbar wrappers in container order, since the list was
        // built by ascending target index.
        menu.slots.removeAll(hotbar);
        menu.slots.addAll(hotbar);
        for (int i = 0; i < menu.slots.size(); i++) {
            ((SlotAccessor) menu.slots.get(i)).elvifen$setIndex(i);
        }
        CreativeSlotUtil.resetTracking(menu);
    }

    /**
     * Creates the container and the trash slot once per screen instance, adds the slot to any menu
     * that lacks it, and moves the hotbar wrappers back to the end after the append.
     */
    @Unique
    private Slot elvifen$ensureTrashSlot(AbstractContainerMenu menu) {
        if (menu == null) {
            return null;
        }
        if (elvifen$trashSlot == null) {
            if (elvifen$trashContainer == null) {
                elvifen$trashContainer = new SimpleContainer(1);
            }
            elvifen$trashSlot = new JuxtTrashSlot(elvifen$trashContainer, 0, 0, 0);
        }
        if (!menu.slots.contains(elvifen$trashSlot)) {
            menu.slots.add(elvifen$trashSlot);
            elvifen$moveHotbarWrappersLast(menu);
        }
        return elvifen$trashSlot;
    }

    /**
     * After every slot click, pushes the player's inventory-menu changes.
     */
    @Inject(method = "slotClicked(Lnet/minecraft/world/inventory/Slot;IILnet/minecraft/world/inventory/ClickType;)V", at = @At("TAIL"))
    private void elvifen$syncSlotChanges(Slot slot, int slotId, int button, ClickType clickType, CallbackInfo ci) {
        var player = Minecraft.getInstance().player;
        if (player != null) {
            player.inventoryMenu.broadcastChanges();
        }
    }

    /**
     * Routes clicks that need special handling: extra inventory slots, shift-clicks on inventory
     * slots, and every click on the trash slot. Any other click falls through to the screen.
     */
    @Inject(method = "slotClicked(Lnet/minecraft/world/inventory/Slot;IILnet/minecraft/world/inventory/ClickType;)V",
            at = @At("HEAD"),
            cancellable = true)
    private void elvifen$handleTrashClick(Slot slot, int slotId, int button, ClickType clickType, CallbackInfo ci) {
        if (!elvifen$containers() || slot == null) {
            return;
        }
        var container = (AbstractContainerScreenAccessor) this;
        AbstractContainerMenu menu = container.elvifen$getMenu();
        if (menu == null) {
            return;
        }
        // The pickup origin is recorded before the click changes the carried stack, so a later
        // close can return the stack to where it came from.
        elvifen$recordCarriedOrigin(slot, menu);
        // Wrappers of inventory-menu slots past index 45 (other than bin slots) are handled
        // through the player's inventory menu directly.
        Slot accessory = CreativeSlotUtil.isSlotWrapper(slot) ? elvifen$getSlotWrapperTarget(slot) : null;
        // Wrappers of inventory-menu slots from index 46 on, other than bin slots, are clicked
        // through the inventory menu and then cancelled, so the screen's own handling never sees
        // them.
        if (accessory != null && accessory.index >= 46 && !(accessory instanceof JuxtBinSlot)) {
            var owner = Minecraft.getInstance().player;
            if (owner != null) {
                if (clickType == ClickType.QUICK_MOVE) {
                    owner.inventoryMenu.quickMoveStack(owner, accessory.index);
                } else {
                    menu.clicked(slot.index, button, clickType, owner);
                }
                owner.inventoryMenu.broadcastChanges();
            }
            ci.cancel();
            return;
        }
        // A shift-click on a picker slot goes to the screen. A shift-click on a player-inventory
        // slot, or on a wrapper of one, moves the stack through the inventory menu's quick move.
        // Any other shift-click is cancelled.
        if (clickType == ClickType.QUICK_MOVE && slot != elvifen$trashSlot) {
            if (CreativeSlotUtil.isCustomCreativeSlot(slot)) {
                return;
            }
            var player = Minecraft.getInstance().player;
            boolean fromInventory = false;
            Slot sourceSlot = slot;
            if (player != null && slot.container == player.getInventory()) {
                fromInventory = true;
            } else if (CreativeSlotUtil.isSlotWrapper(slot)) {
                Slot wrapped = elvifen$getSlotWrapperTarget(slot);
                if (wrapped != null && player != null && wrapped.container == player.getInventory()) {
                    fromInventory = true;
                    sourceSlot = wrapped;
                }
            }
            if (fromInventory && player != null) {
                int menuSlotId = elvifen$inventoryMenuIndexOf(player, sourceSlot);
                // Hotbar slots 36 to 44 outside the inventory-type tab fall through to the
                // screen's own shift-click handling.
                if (menuSlotId >= ELVIFEN$HOTBAR_FIRST && menuSlotId <= ELVIFEN$HOTBAR_LAST && selectedTab.getType() != CreativeModeTab.Type.INVENTORY) {
                    return;
                }
                if (menuSlotId >= 0) {
                    player.inventoryMenu.quickMoveStack(player, menuSlotId);
                    player.inventoryMenu.broadcastChanges();
                }
                ci.cancel();
                return;
            }
            ci.cancel();
            return;
        }
        // A shift-click on the trash restores the backed-up inventory if it is still empty.
        // Otherwise it backs up the whole inventory and clears it. Either way the hand and the
        // trash are emptied.
        if (slot == elvifen$trashSlot) {
            if (clickType == ClickType.QUICK_MOVE) {
                var player = Minecraft.getInstance().player;
                if (player != null) {
                    // The emptiness check stops a restore from overwriting items gained since the
                    // inventory was cleared.
                    if (elvifen$trashBackupValid && elvifen$isInventoryEmpty(player)) {
                        elvifen$restoreInventory(player);
                    } else {
                        elvifen$backupInventory(player);
                        player.getInventory().clearContent();
                    }
                }
                menu.setCarried(ItemStack.EMPTY);
                elvifen$trashStack = ItemStack.EMPTY;
                elvifen$trashSlot.set(ItemStack.EMPTY);
                ci.cancel();
                return;
            }
            // A plain click with an empty hand picks back up the last trashed stack. A click while
            // holding a stack puts a copy of it in the trash.
            ItemStack carried = menu.getCarried();
            if (carried.isEmpty()) {
                if (!elvifen$trashStack.isEmpty()) {
                    menu.setCarried(elvifen$trashStack);
                    // A stack taken back from the trash has no recorded origin, so on close it
                    // goes to the first free inventory slot.
                    elvifen$carriedFromPicker = false;
                    elvifen$carriedOriginSlot = -1;
                    elvifen$trashStack = ItemStack.EMPTY;
                    if (elvifen$trashSlot != null) {
                        elvifen$trashSlot.set(ItemStack.EMPTY);
                    }
                }
            } else {
                // Only the last trashed stack is kept; trashing another replaces it.
                elvifen$trashStack = carried.copy();
                menu.setCarried(ItemStack.EMPTY);
                if (elvifen$trashSlot != null) {
                    elvifen$trashSlot.set(elvifen$trashStack);
                }
            }
            ci.cancel();
        }
    }

    /**
     * Player inventory container index the carried stack was picked up from, or −1 when it has
     * none.
     */
    @Unique
    private int elvifen$carriedOriginSlot = -1;

    // True when the carried stack came from the creative picker grid; such a stack is
    // not returned to the inventory on close.
    @Unique
    private boolean elvifen$carriedFromPicker;

    /**
     * Records where a stack came from, but only on a pickup, when the hand is empty and the
     * clicked slot holds something. Wrappers are resolved to their target first.
     */
    @Unique
    private void elvifen$recordCarriedOrigin(Slot slot, AbstractContainerMenu menu) {
        if (!menu.getCarried().isEmpty() || slot.getItem().isEmpty()) {
            return;
        }
        if (CreativeSlotUtil.isCustomCreativeSlot(slot)) {
            elvifen$carriedOriginSlot = -1;
            elvifen$carriedFromPicker = true;
            return;
        }
        var player = Minecraft.getInstance().player;
        Slot target = elvifen$getSlotWrapperTarget(slot);
        Slot source = target != null ? target : slot;
        // Only slots in the player's inventory record an index; any other source stores −1.
        elvifen$carriedOriginSlot = player != null && source.container == player.getInventory()
                ? source.getContainerSlot() : -1;
        elvifen$carriedFromPicker = false;
    }

    /**
     * On close, puts a stack carried from the inventory back and tells the game mode about the
     * change, then clears the carried stack in both menus and resets the origin fields.
     */
    @Inject(method = "removed", at = @At("HEAD"))
    private void elvifen$returnCarriedOnClose(CallbackInfo ci) {
        if (!elvifen$containers()) {
            return;
        }
        var minecraft = Minecraft.getInstance();
        var player = minecraft.player;
        if (player == null) {
            return;
        }
        AbstractContainerMenu menu = ((AbstractContainerScreenAccessor) this).elvifen$getMenu();
        ItemStack carried = menu.getCarried();
        // A stack carried from the picker is discarded rather than returned.
        if (!carried.isEmpty() && !elvifen$carriedFromPicker && minecraft.gameMode != null) {
            Inventory inventory = player.getInventory();
            // Uses the original slot if it is still empty, otherwise the first free slot. If
            // neither exists, the stack is dropped.
            int target = elvifen$carriedOriginSlot >= 0 && inventory.getItem(elvifen$carriedOriginSlot).isEmpty()
                    ? elvifen$carriedOriginSlot : inventory.getFreeSlot();
            if (target >= 0) {
                inventory.setItem(target, carried.copy());
                // The container slot is reported at the inventory-menu slot that shows it, so a
                // stack from slot 3 is reported at 39.
                minecraft.gameMode.handleCreativeModeItemAdd(
                        carried.copy(),
                        elvifen$menuSlotForContainer(player, target)
                );
            } else {
                minecraft.gameMode.handleCreativeModeItemDrop(carried.copy());
            }
        }
        // Clearing both carried stacks stops the item from also staying in the player's own
        // inventory menu.
        menu.setCarried(ItemStack.EMPTY);
        player.inventoryMenu.setCarried(ItemStack.EMPTY);
        elvifen$trashStack = ItemStack.EMPTY;
        elvifen$carriedOriginSlot = -1;
        elvifen$carriedFromPicker = false;
    }

    @Unique
    private static int elvifen$menuSlotForContainer(Player player, int containerSlot) {
        List<Slot> menuSlots = player.inventoryMenu.slots;
        for (int i = 0; i < menuSlots.size(); i++) {
            Slot s = menuSlots.get(i);
            if (s.container == player.getInventory() && s.getContainerSlot() == containerSlot) {
                return i;
            }
        }
        return containerSlot < 9 ? ELVIFEN$HOTBAR_FIRST + containerSlot : containerSlot;
    }

    /**
     * Finds a slot's index in the player's inventory menu by identity, unwrapping a wrapper first.
     * It returns −1 for null input or a slot that is not found.
     */
    @Unique
    private static int elvifen$inventoryMenuIndexOf(Player player, Slot slot) {
        if (player == null || slot == null) {
            return -1;
        }
        Slot target = CreativeSlotUtil.isSlotWrapper(slot) ? CreativeSlotUtil.getSlotWrapperTarget(slot) : slot;
        if (target == null) {
            return -1;
        }
        List<Slot> menuSlots = player.inventoryMenu.slots;
        for (int i = 0; i < menuSlots.size(); i++) {
            if (menuSlots.get(i) == target) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Copies every inventory stack so later changes to the live stacks leave the backup intact,
     * then marks the backup as valid.
     */
    @Unique
    private void elvifen$backupInventory(Player player) {
        if (player == null) {
            return;
        }
        int size = player.getInventory().getContainerSize();
        elvifen$trashBackupItems = new ItemStack[size];
        for (int i = 0; i < size; i++) {
            elvifen$trashBackupItems[i] = player.getInventory().getItem(i).copy();
        }
        elvifen$trashBackupValid = true;
    }

    /**
     * Writes the backup back slot by slot; slots beyond the backup's length become empty. The
     * backup is then invalidated, so it can be restored only once.
     */
    @Unique
    private void elvifen$restoreInventory(Player player) {
        if (player == null || !elvifen$trashBackupValid) {
            return;
        }
        int size = player.getInventory().getContainerSize();
        for (int i = 0; i < size; i++) {
            ItemStack stack = i < elvifen$trashBackupItems.length ? elvifen$trashBackupItems[i] : ItemStack.EMPTY;
            player.getInventory().setItem(i, stack.copy());
        }
        elvifen$trashBackupValid = false;
    }

    /**
     * A null player counts as empty; otherwise every container slot must hold an empty stack.
     */
    @Unique
    private boolean elvifen$isInventoryEmpty(Player player) {
        if (player == null) {
            return true;
        }
        int size = player.getInventory().getContainerSize();
        for (int i = 0; i < size; i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (!stack.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Number keys 0 to 5 set the editor mode. With a mode active, arrows move the selection by 1,
     * by 5 with Shift or by 10 with Control (Control wins over Shift), brackets cycle the
     * selection, P prints the current layout and O prints all layouts.
     */
    @Unique
    private boolean elvifen$handleEditorKey(KeyEvent event) {
        // The slot editor only runs in a development environment.
        if (!LoaderBridge.getInstance().isDevelopmentEnvironment()) {
            return false;
        }
        int key = event.key();
        if (key == org.lwjgl.glfw.GLFW.GLFW_KEY_0) {
            elvifen$setEditorMode(EDITOR_MODE_NONE);
            return true;
        }
        if (key == org.lwjgl.glfw.GLFW.GLFW_KEY_1) {
            elvifen$setEditorMode(EDITOR_MODE_PICKER);
            return true;
        }
        if (key == org.lwjgl.glfw.GLFW.GLFW_KEY_2) {
            elvifen$setEditorMode(EDITOR_MODE_INVENTORY);
            return true;
        }
        if (key == org.lwjgl.glfw.GLFW.GLFW_KEY_3) {
            elvifen$setEditorMode(EDITOR_MODE_HOTBAR);
            return true;
        }
        if (key == org.lwjgl.glfw.GLFW.GLFW_KEY_4) {
            elvifen$setEditorMode(EDITOR_MODE_TRASH);
            return true;
        }
        if (key == org.lwjgl.glfw.GLFW.GLFW_KEY_5) {
            elvifen$setEditorMode(EDITOR_MODE_PROFILE);
            return true;
        }
        if (elvifen$editorMode == EDITOR_MODE_NONE) {
            return false;
        }
        int step = event.hasShiftDown() ? 5 : 1;
        if (event.hasControlDown()) {
            step = 10;
        }
        int dx = 0;
        int dy = 0;
        if (key == org.lwjgl.glfw.GLFW.GLFW_KEY_LEFT) {
            dx = -step;
        } else if (key == org.lwjgl.glfw.GLFW.GLFW_KEY_RIGHT) {
            dx = step;
        } else if (key == org.lwjgl.glfw.GLFW.GLFW_KEY_UP) {
            dy = -step;
        } else if (key == org.lwjgl.glfw.GLFW.GLFW_KEY_DOWN) {
            dy = step;
        }
        if (dx != 0 || dy != 0) {
            return elvifen$moveEditorSelection(dx, dy);
        }
        if (key == org.lwjgl.glfw.GLFW.GLFW_KEY_LEFT_BRACKET) {
            elvifen$cycleEditorSelection(-1);
            return true;
        }
        if (key == org.lwjgl.glfw.GLFW.GLFW_KEY_RIGHT_BRACKET) {
            elvifen$cycleEditorSelection(1);
            return true;
        }
        if (key == org.lwjgl.glfw.GLFW.GLFW_KEY_P) {
            elvifen$printEditorLayout();
            return true;
        }
        if (key == org.lwjgl.glfw.GLFW.GLFW_KEY_O) {
            elvifen$printAllEditorLayouts();
            return true;
        }
        return false;
    }

    /**
     * Switching to the profile mode always starts at the time element. Setting the mode that is
     * already active does nothing and prints nothing.
     */
    @Unique
    private void elvifen$setEditorMode(int mode) {
        if (elvifen$editorMode == mode) {
            return;
        }
        elvifen$editorMode = mode;
        if (mode == EDITOR_MODE_PROFILE) {
            elvifen$profileTarget = 0;
        }
        String label = switch (mode) {
            case EDITOR_MODE_PICKER -> "Picker";
            case EDITOR_MODE_INVENTORY -> "Inventory";
            case EDITOR_MODE_HOTBAR -> "Hotbar";
            case EDITOR_MODE_TRASH -> "Trash";
            case EDITOR_MODE_PROFILE -> "Profile";
            default -> "Off";
        };
        System.out.println("[elvifen] Creative editor mode: " + label);
    }

    /**
     * Maps the slot under the cursor to a selection for the current mode: picker slots by list
     * position, inventory wrappers for targets 9 to 35 as 0 to 26, hotbar wrappers by target 0 to
     * 8, and the trash slot in trash mode.
     */
    @Unique
    private boolean elvifen$handleEditorMousePick(double mouseX, double mouseY) {
        Slot hovered = elvifen$findCreativeHoveredSlot(mouseX, mouseY);
        if (hovered == null) {
            return false;
        }
        if (elvifen$editorMode == EDITOR_MODE_PICKER) {
            List<Slot> picker = elvifen$getPickerSlots();
            int index = picker.indexOf(hovered);
            if (index >= 0) {
                elvifen$selectedPickerSlot = index;
                System.out.println("[elvifen] Picker slot " + elvifen$selectedPickerSlot);
                return true;
            }
        }
        if (elvifen$editorMode == EDITOR_MODE_INVENTORY || elvifen$editorMode == EDITOR_MODE_HOTBAR) {
            var player = Minecraft.getInstance().player;
            if (player == null) {
                return false;
            }
            if (CreativeSlotUtil.isSlotWrapper(hovered)) {
                Slot target = elvifen$getSlotWrapperTarget(hovered);
                if (target == null || target.container != player.getInventory()) {
                    return false;
                }
                if (target.index >= 0 && target.index < 9 && elvifen$editorMode == EDITOR_MODE_HOTBAR) {
                    elvifen$selectedHotbarSlot = target.index;
                    System.out.println("[elvifen] Hotbar slot " + elvifen$selectedHotbarSlot);
                    return true;
                }
                if (target.index >= 9 && target.index < 36 && elvifen$editorMode == EDITOR_MODE_INVENTORY) {
                    elvifen$selectedInventorySlot = target.index - 9;
                    System.out.println("[elvifen] Inventory slot " + elvifen$selectedInventorySlot);
                    return true;
                }
            }
        }
        if (elvifen$editorMode == EDITOR_MODE_TRASH) {
            Slot destroySlot = elvifen$getDestroyItemSlot();
            if (hovered == destroySlot) {
                System.out.println("[elvifen] Trash slot selected");
                return true;
            }
        }
        return false;
    }

    /**
     * Moves the selected element of the current mode. Each index is reduced with floorMod first,
     * so a stale index still refers to an existing slot.
     */
    @Unique
    private boolean elvifen$moveEditorSelection(int dx, int dy) {
        if (elvifen$editorMode == EDITOR_MODE_PICKER) {
            List<Slot> picker = elvifen$getPickerSlots();
            if (picker.isEmpty()) {
                return false;
            }
            elvifen$selectedPickerSlot = Math.floorMod(elvifen$selectedPickerSlot, picker.size());
            return elvifen$moveSlot(picker.get(elvifen$selectedPickerSlot), dx, dy);
        }
        if (elvifen$editorMode == EDITOR_MODE_INVENTORY) {
            List<Slot> inventory = elvifen$getInventorySlots();
            if (inventory.isEmpty()) {
                return false;
            }
            elvifen$selectedInventorySlot = Math.floorMod(elvifen$selectedInventorySlot, inventory.size());
            return elvifen$moveSlot(inventory.get(elvifen$selectedInventorySlot), dx, dy);
        }
        if (elvifen$editorMode == EDITOR_MODE_HOTBAR) {
            List<Slot> hotbar = elvifen$getHotbarSlots();
            if (hotbar.isEmpty()) {
                return false;
            }
            elvifen$selectedHotbarSlot = Math.floorMod(elvifen$selectedHotbarSlot, hotbar.size());
            return elvifen$moveSlot(hotbar.get(elvifen$selectedHotbarSlot), dx, dy);
        }
        if (elvifen$editorMode == EDITOR_MODE_TRASH) {
            Slot destroySlot = elvifen$getDestroyItemSlot();
            if (destroySlot == null) {
                return false;
            }
            return elvifen$moveSlot(destroySlot, dx, dy);
        }
        if (elvifen$editorMode == EDITOR_MODE_PROFILE) {
            return elvifen$moveProfileTarget(dx, dy);
        }
        return false;
    }

    /**
     * Shifts a slot through the accessor. The change is not saved anywhere; printing the layout is
     * how the positions are read out.
     */
    @Unique
    private boolean elvifen$moveSlot(Slot slot, int dx, int dy) {
        if (slot == null) {
            return false;
        }
        var accessor = (SlotAccessor) (Object) slot;
        accessor.elvifen$setX(accessor.elvifen$getX() + dx);
        accessor.elvifen$setY(accessor.elvifen$getY() + dy);
        return true;
    }

    /**
     * Shifts the offsets of one profile element in CreativeProfileLayout. Any target other than 0,
     * 1 or 2 moves the player preview.
     */
    @Unique
    private boolean elvifen$moveProfileTarget(int dx, int dy) {
        if (elvifen$profileTarget == 0) {
            CreativeProfileLayout.setTimeOffsetX(CreativeProfileLayout.getTimeOffsetX() + dx);
            CreativeProfileLayout.setTimeOffsetY(CreativeProfileLayout.getTimeOffsetY() + dy);
            return true;
        }
        if (elvifen$profileTarget == 1) {
            CreativeProfileLayout.setCoordsOffsetX(CreativeProfileLayout.getCoordsOffsetX() + dx);
            CreativeProfileLayout.setCoordsOffsetY(CreativeProfileLayout.getCoordsOffsetY() + dy);
            return true;
        }
        if (elvifen$profileTarget == 2) {
            CreativeProfileLayout.setBiomeOffsetX(CreativeProfileLayout.getBiomeOffsetX() + dx);
            CreativeProfileLayout.setBiomeOffsetY(CreativeProfileLayout.getBiomeOffsetY() + dy);
            return true;
        }
        CreativeProfileLayout.setDollOffsetX(CreativeProfileLayout.getDollOffsetX() + dx);
        CreativeProfileLayout.setDollOffsetY(CreativeProfileLayout.getDollOffsetY() + dy);
        return true;
    }

    /**
     * Steps the selection forward or back with wraparound. In profile mode it cycles through the
     * four elements and prints the new one.
     */
    @Unique
    private void elvifen$cycleEditorSelection(int delta) {
        if (elvifen$editorMode == EDITOR_MODE_PICKER) {
            List<Slot> picker = elvifen$getPickerSlots();
            if (!picker.isEmpty()) {
                elvifen$selectedPickerSlot = Math.floorMod(elvifen$selectedPickerSlot + delta, picker.size());
                System.out.println("[elvifen] Picker slot " + elvifen$selectedPickerSlot);
            }
            return;
        }
        if (elvifen$editorMode == EDITOR_MODE_INVENTORY) {
            List<Slot> inventory = elvifen$getInventorySlots();
            if (!inventory.isEmpty()) {
                elvifen$selectedInventorySlot = Math.floorMod(elvifen$selectedInventorySlot + delta, inventory.size());
                System.out.println("[elvifen] Inventory slot " + elvifen$selectedInventorySlot);
            }
            return;
        }
        if (elvifen$editorMode == EDITOR_MODE_HOTBAR) {
            List<Slot> hotbar = elvifen$getHotbarSlots();
            if (!hotbar.isEmpty()) {
                elvifen$selectedHotbarSlot = Math.floorMod(elvifen$selectedHotbarSlot + delta, hotbar.size());
                System.out.println("[elvifen] Hotbar slot " + elvifen$selectedHotbarSlot);
            }
            return;
        }
        if (elvifen$editorMode == EDITOR_MODE_PROFILE) {
            elvifen$profileTarget = Math.floorMod(elvifen$profileTarget + delta, 4);
            String target = switch (elvifen$profileTarget) {
                case 0 -> "Time";
                case 1 -> "Coords";
                case 2 -> "Biome";
                default -> "Doll";
            };
            System.out.println("[elvifen] Profile target: " + target);
        }
    }

    /**
     * Same selection as elvifen$listPickerSlots, but returns an empty list when the screen has no
     * menu.
     */
    @Unique
    private List<Slot> elvifen$getPickerSlots() {
        var container = (AbstractContainerScreenAccessor) this;
        AbstractContainerMenu menu = container.elvifen$getMenu();
        if (menu == null) {
            return List.of();
        }
        List<Slot> slots = new ArrayList<>();
        for (Slot slot : menu.slots) {
            if (CreativeSlotUtil.isCustomCreativeSlot(slot)) {
                slots.add(slot);
            }
        }
        return slots;
    }

    /**
     * Collects wrappers for container slots 9 to 35 by target index, then drops missing entries.
     * If any are missing, list positions no longer equal target − 9.
     */
    @Unique
    private List<Slot> elvifen$getInventorySlots() {
        var player = Minecraft.getInstance().player;
        if (player == null) {
            return List.of();
        }
        var container = (AbstractContainerScreenAccessor) this;
        AbstractContainerMenu menu = container.elvifen$getMenu();
        if (menu == null) {
            return List.of();
        }
        Slot[] slots = new Slot[27];
        for (Slot slot : menu.slots) {
            if (!CreativeSlotUtil.isSlotWrapper(slot)) {
                continue;
            }
            Slot target = elvifen$getSlotWrapperTarget(slot);
            if (target == null || target.container != player.getInventory()) {
                continue;
            }
            if (target.index >= 9 && target.index < 36) {
                slots[target.index - 9] = slot;
            }
        }
        List<Slot> ordered = new ArrayList<>();
        for (Slot slot : slots) {
            if (slot != null) {
                ordered.add(slot);
            }
        }
        return ordered;
    }

    /**
     * Same as elvifen$getInventorySlots for container slots 0 to 8. The last wrapper found for an
     * index wins.
     */
    @Unique
    private List<Slot> elvifen$getHotbarSlots() {
        var player = Minecraft.getInstance().player;
        if (player == null) {
            return List.of();
        }
        var container = (AbstractContainerScreenAccessor) this;
        AbstractContainerMenu menu = container.elvifen$getMenu();
        if (menu == null) {
            return List.of();
        }
        Slot[] slots = new Slot[9];
        for (Slot slot : menu.slots) {
            if (!CreativeSlotUtil.isSlotWrapper(slot)) {
                continue;
            }
            Slot target = elvifen$getSlotWrapperTarget(slot);
            if (target == null || target.container != player.getInventory()) {
                continue;
            }
            if (target.getContainerSlot() >= 0 && target.getContainerSlot() < 9) {
                slots[target.getContainerSlot()] = slot;
            }
        }
        List<Slot> ordered = new ArrayList<>();
        for (Slot slot : slots) {
            if (slot != null) {
                ordered.add(slot);
            }
        }
        return ordered;
    }

    /**
     * Prints the layout that belongs to the current mode. Inventory, hotbar and trash all print
     * the survival layout.
     */
    @Unique
    private void elvifen$printEditorLayout() {
        if (elvifen$editorMode == EDITOR_MODE_PICKER) {
            elvifen$printPickerLayout();
        } else if (elvifen$editorMode == EDITOR_MODE_INVENTORY
                || elvifen$editorMode == EDITOR_MODE_HOTBAR
                || elvifen$editorMode == EDITOR_MODE_TRASH) {
            elvifen$printSurvivalLayout();
        } else if (elvifen$editorMode == EDITOR_MODE_PROFILE) {
            elvifen$printProfileLayout();
        }
    }

    @Unique
    private void elvifen$printAllEditorLayouts() {
        elvifen$printPickerLayout();
        elvifen$printSurvivalLayout();
        elvifen$printProfileLayout();
    }

    /**
     * Prints the picker slot positions as JSON in menu order, with a comma after every entry but
     * the last.
     */
    @Unique
    private void elvifen$printPickerLayout() {
        List<Slot> slots = elvifen$getPickerSlots();
        StringBuilder sb = new StringBuilder();
        sb.append("{\n  \"slots\": [\n");
        for (int i = 0; i < slots.size(); i++) {
            var accessor = (SlotAccessor) (Object) slots.get(i);
            sb.append("    { \"x\": ").append(accessor.elvifen$getX())
                    .append(", \"y\": ").append(accessor.elvifen$getY())
                    .append(" }");
            if (i < slots.size() - 1) {
                sb.append(",");
            }
            sb.append("\n");
        }
        sb.append("  ]\n}");
        System.out.println("[elvifen] creative_slots.json\n" + sb);
    }

    /**
     * Prints the survival slots followed by the trash slot. Without a trash slot, the last
     * trailing comma is replaced so the JSON stays valid.
     */
    @Unique
    private void elvifen$printSurvivalLayout() {
        StringBuilder sb = new StringBuilder();
        sb.append("{\n  \"slots\": [\n");
        int count = elvifen$survivalSlots.size();
        for (int i = 0; i < count; i++) {
            var accessor = (SlotAccessor) (Object) elvifen$survivalSlots.get(i);
            sb.append("    { \"x\": ").append(accessor.elvifen$getX())
                    .append(", \"y\": ").append(accessor.elvifen$getY())
                    .append(" }");
            sb.append(",\n");
        }
        Slot destroySlot = elvifen$getDestroyItemSlot();
        if (destroySlot != null) {
            var accessor = (SlotAccessor) (Object) destroySlot;
            sb.append("    { \"x\": ").append(accessor.elvifen$getX())
                    .append(", \"y\": ").append(accessor.elvifen$getY())
                    .append(" }\n");
        } else if (count > 0) {
            int lastIndex = sb.lastIndexOf(",\n");
            if (lastIndex >= 0) {
                sb.replace(lastIndex, lastIndex + 2, "\n");
            }
        }
        sb.append("  ]\n}");
        System.out.println("[elvifen] creative_survival_slots.json\n" + sb);
    }

    /**
     * Prints the profile offsets as JSON with a fixed key order.
     */
    @Unique
    private void elvifen$printProfileLayout() {
        StringBuilder sb = new StringBuilder();
        sb.append("{\n");
        sb.append("  \"dollX\": ").append(CreativeProfileLayout.getDollOffsetX()).append(",\n");
        sb.append("  \"dollY\": ").append(CreativeProfileLayout.getDollOffsetY()).append(",\n");
        sb.append("  \"timeX\": ").append(CreativeProfileLayout.getTimeOffsetX()).append(",\n");
        sb.append("  \"timeY\": ").append(CreativeProfileLayout.getTimeOffsetY()).append(",\n");
        sb.append("  \"coordsX\": ").append(CreativeProfileLayout.getCoordsOffsetX()).append(",\n");
        sb.append("  \"coordsY\": ").append(CreativeProfileLayout.getCoordsOffsetY()).append(",\n");
        sb.append("  \"biomeX\": ").append(CreativeProfileLayout.getBiomeOffsetX()).append(",\n");
        sb.append("  \"biomeY\": ").append(CreativeProfileLayout.getBiomeOffsetY()).append("\n");
        sb.append("}");
        System.out.println("[elvifen] creative_profile.json\n" + sb);
    }
}
