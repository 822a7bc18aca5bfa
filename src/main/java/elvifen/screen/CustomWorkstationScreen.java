/*
 * Replaces the vanilla screens for anvil, smithing, grindstone, stonecutter, loom, cartography,
 * brewing and merchant menus with one screen that moves every slot and draws its own panel,
 * widgets and tooltips. init sizes the panel, lays out slots and builds choice buttons for the
 * stonecutter and loom grids or the trade list. refreshChoices keeps those buttons' bounds and
 * labels in step with the scroll state. scrollTarget is where wheel input points, scrollPosition
 * eases toward it each frame, and scrollRow is its whole-row floor. Hover fields are cleared in
 * render, set while the background draws, and shown as tooltips last.
 */
package elvifen.screen;

import java.util.ArrayList;
import java.util.List;

import elvifen.compat.ContainerScreen;
import elvifen.compat.PlayerState;
import elvifen.compat.Widgets;
import elvifen.compat.WorkstationData;
import elvifen.mixin.client.AbstractContainerScreenAccessor;
import elvifen.mixin.client.SlotAccessor;
import elvifen.mixin.client.WorkstationMapAccessor;
import elvifen.util.BrewingGuide;
import elvifen.util.JuxtBinSlot;
import elvifen.util.ScrollbarArt;
import elvifen.util.UiTheme;
import elvifen.util.WorkstationArt;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.CartographyTableScreen;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundRenameItemPacket;
import net.minecraft.network.protocol.game.ServerboundSelectTradePacket;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.BrewingStandMenu;
import net.minecraft.world.inventory.CartographyTableMenu;
import net.minecraft.world.inventory.ContainerListener;
import net.minecraft.world.inventory.GrindstoneMenu;
import net.minecraft.world.inventory.LoomMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.inventory.SmithingMenu;
import net.minecraft.world.inventory.StonecutterMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.item.SmithingTemplateItem;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

/**
 * Also listens to the menu's slots so the anvil name box follows the item in slot 0; the listener
 * is only registered for anvils and is removed in removed().
 */
public class CustomWorkstationScreen extends ContainerScreen<AbstractContainerMenu>
        implements ContainerListener {
    /**
     * Player inventory; drawBackground uses it to tell the player's own slots apart from
     * workstation slots, which get a slot frame.
     */
    private final Inventory inventory;
    /**
     * Invisible buttons, one per visible cell: 16 for the stonecutter or loom grid, pageRows() + 1
     * rows for the merchant so a row can slide in while another slides out.
     */
    private final List<Button> choices = new ArrayList<>();
    /**
     * Anvil rename box; stays null for every other menu, which keyPressed and render test for.
     */
    private EditBox name;
    /**
     * Vanilla cartography screen kept only so drawMap can reuse its map drawing through the
     * accessor.
     */
    private CartographyTableScreen mapRenderer;
    /**
     * Top of the player inventory area, in panel coordinates; every inventory slot and the panel
     * height derive from it.
     */
    private int inventoryY;
    /**
     * Extra panel width for the merchant's trade book: 211 for merchants, 0 otherwise.
     */
    private int bookWidth;
    /**
     * First choice row shown at the top of the list, always floor(scrollPosition) after
     * refreshChoices.
     */
    private int scrollRow;
    /**
     * Fractional row offset actually drawn, kept between 0 and maxScroll().
     */
    private double scrollPosition;
    private double scrollTarget;
    /**
     * System.nanoTime() of the previous stepScroll call; 0 means no frame yet, so the first step
     * moves nothing.
     */
    private long scrollFrameTime;
    /**
     * Distance from the thumb's top to the cursor when a drag starts, so the thumb does not jump
     * under the pointer.
     */
    private double scrollGrabOffset;
    /**
     * Trade index last chosen, or -1; drawn with a border and checked for out-of-stock.
     */
    private int selectedTrade = -1;
    /**
     * True while slotChanged writes the name box, so rename ignores the responder call it
     * triggers.
     */
    private boolean settingName;
    private boolean draggingScroll;
    /**
     * Item whose tooltip render shows after drawing; reset to empty every frame.
     */
    private ItemStack recipeHover = ItemStack.EMPTY;
    /**
     * Text tooltip shown when recipeHover is empty; reset to null every frame.
     */
    private Component detailHover;
    /** Input last seen; the scroll position resets when it changes. */
    private ItemStack lastInput = ItemStack.EMPTY;
    /** Result previews, one per choice button, rebuilt on each refresh and read while rendering. */
    private List<ItemStack> recipeItems = List.of();

    public CustomWorkstationScreen(AbstractContainerMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.inventory = inventory;
    }

    /**
     * Lists the menu types this screen can stand in for; any other type is left to its normal
     * screen.
     */
    public static boolean supports(MenuType<?> type) {
        return type == MenuType.ANVIL || type == MenuType.SMITHING || type == MenuType.GRINDSTONE
                || type == MenuType.STONECUTTER || type == MenuType.LOOM
                || type == MenuType.CARTOGRAPHY_TABLE || type == MenuType.BREWING_STAND
                || type == MenuType.MERCHANT;
    }

    @Override
    protected void init() {
        // Brewing, merchant and cartography use a fixed inventory top of 116; the rest follow the
        // window height within 108..124. Height 200 gives max(108, 76) = 108; height 300 gives
        // min(124, 176) = 124.
        inventoryY = menu instanceof BrewingStandMenu
                || menu instanceof MerchantMenu
                || menu instanceof CartographyTableMenu
                ? 116 : Math.min(124, Math.max(108, height - 124));
        // Image size must be set before super.init(), which centres the panel from it; the panel
        // is 212 wide plus the book, and inventoryY + 120 tall.
        bookWidth = menu instanceof MerchantMenu ? 211 : 0;
        ((AbstractContainerScreenAccessor) this).elvifen$setImageWidth(212 + bookWidth);
        ((AbstractContainerScreenAccessor) this).elvifen$setImageHeight(inventoryY + 120);
        super.init();
        // init runs again on resize, so old buttons are dropped before new ones are built.
        choices.clear();
        layoutSlots();

        if (menu instanceof AnvilMenu) {
            // On a re-init the text already typed is kept; on the first init the box starts from
            // the input item's name.
            String previous = name == null ? menu.getSlot(0).getItem().getHoverName().getString()
                    : name.getValue();
            name = new EditBox(font, leftPos + 42, topPos + 32, 126, 12,
                    Component.translatable("container.repair"));
            name.setBordered(false);
            name.setTextColor(0xFFE0DCD7);
            name.setTextColorUneditable(0xFF99938B);
            name.setCanLoseFocus(false);
            name.setMaxLength(50);
            // With no item the box is empty and read-only, matching what slotChanged does later.
            name.setValue(menu.getSlot(0).hasItem() ? previous : "");
            name.setEditable(menu.getSlot(0).hasItem());
            name.setResponder(this::rename);
            addRenderableWidget(name);
            setInitialFocus(name);
            // Removing first keeps a repeated init from registering this listener twice.
            menu.removeSlotListener(this);
            menu.addSlotListener(this);
        }
        if (menu instanceof CartographyTableMenu cartography) {
            // The vanilla screen is initialised with the same window size but its origin is forced
            // to 0,0, so drawMap can place its drawing with its own pose transforms.
            mapRenderer = new CartographyTableScreen(
                    cartography, inventory, title);
            mapRenderer.init(minecraft, width, height);
            var map = (AbstractContainerScreenAccessor) mapRenderer;
            map.elvifen$setLeftPos(0);
            map.elvifen$setTopPos(0);
        }

        // Merchants get pageRows() + 1 = 10 rows of one button each; stonecutter and loom get a 4
        // by 4 grid, one row more than the three shown; other menus get none.
        int count = menu instanceof MerchantMenu ? pageRows() + 1
                : menu instanceof StonecutterMenu || menu instanceof LoomMenu ? 16 : 0;
        for (int i = 0; i < count; i++) {
            int cell = i;
            // Merchant rows start at x 220 inside the book; grid cells step 19 pixels, so cell 5
            // sits at column 1, row 1.
            int x = menu instanceof MerchantMenu ? 220
                    : gridX() + (i % 4) * 19;
            int y = menu instanceof MerchantMenu
                    ? scrollY() + i * 24 : gridY() + (i / 4) * 19;
            // cell is captured per button, so choose() later adds scrollRow to find the real
            // choice index.
            Button choice = Button.builder(Component.empty(), button -> choose(cell))
                    .bounds(leftPos + x, topPos + y,
                            menu instanceof MerchantMenu ? bookWidth - 16 : 18,
                            menu instanceof MerchantMenu ? 23 : 18)
                    .build();
            choices.add(addWidget(choice));
        }
        // Sets visibility, bounds and labels before the first frame.
        refreshChoices();
    }

    /**
     * Moves slots by writing their x and y through the accessor; the workstation's own slots come
     * first, in menu order, so positions[i] belongs to slot i.
     */
    private void layoutSlots() {
        int[][] positions;
        if (menu instanceof AnvilMenu) {
            positions = new int[][] {{39, 59}, {90, 59}, {157, 59}};
        } else if (menu instanceof SmithingMenu) {
            positions = new int[][] {{33, 53}, {79, 53}, {125, 53}, {172, 53}};
        } else if (menu instanceof GrindstoneMenu) {
            positions = new int[][] {{54, 40}, {54, 67}, {148, 53}};
        } else if (menu instanceof StonecutterMenu) {
            positions = new int[][] {{23, 50}, {172, 50}};
        } else if (menu instanceof LoomMenu) {
            positions = new int[][] {{17, 41}, {39, 41}, {28, 68}, {172, 47}};
        } else if (menu instanceof CartographyTableMenu) {
            positions = new int[][] {{35, 41}, {35, 68}, {178, 55}};
        } else if (menu instanceof BrewingStandMenu) {
            positions = new int[][] {
                    {48, 86}, {98, 86}, {148, 86}, {98, 38}, {98, 5}
            };
        } else {
            // Any menu not matched above is the merchant: two payment slots and the result.
            positions = new int[][] {{41, 75}, {70, 75}, {140, 75}};
        }
        for (int i = 0; i < positions.length; i++) {
            move(menu.getSlot(i), positions[i][0], positions[i][1]);
        }

        // Y positions for up to five extra slots drawn in a column at x 9.
        int[] equipment = {
                inventoryY + 9, inventoryY + 29, inventoryY + 49,
                inventoryY + 69, inventoryY + 91
        };
        // The 36 slots after the workstation slots are the player inventory; anything past them is
        // treated as extra.
        int extra = positions.length + 36;
        for (int i = positions.length; i < Math.min(extra, menu.slots.size()); i++) {
            Slot slot = menu.getSlot(i);
            int index = slot.getContainerSlot();
            // Container indices 0..8 are the hotbar, placed on the bottom row at inventoryY + 91,
            // 19 pixels apart.
            if (index < 9) {
                move(slot, 37 + index * 19, inventoryY + 91);
            } else if (index < 36) {
                // Indices 9..35 form three rows of nine 18 pixels apart starting at inventoryY +
                // 32; index 20 gives column 2, row 1.
                move(slot, 37 + (index - 9) % 9 * 19,
                        inventoryY + 32 + (index - 9) / 9 * 18);
            }
        }
        for (int i = extra; i < menu.slots.size(); i++) {
            int index = i - extra;
            // The first five extra slots take the equipment column; any further ones all share one
            // spot at x 37, inventoryY + 9.
            if (index < 5) {
                move(menu.getSlot(i), 9, equipment[index]);
            } else {
                move(menu.getSlot(i), 37, inventoryY + 9);
            }
        }
    }

    private static void move(Slot slot, int x, int y) {
        ((SlotAccessor) slot).elvifen$setX(x);
        ((SlotAccessor) slot).elvifen$setY(y);
    }

    @Override
    public void removed() {
        // Removing the listener stops slotChanged from touching the name box after the screen
        // closes.
        menu.removeSlotListener(this);
        super.removed();
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        // Keeps button labels and trade availability current while items change under a still
        // mouse.
        refreshChoices();
    }

    private int gridX() {
        return menu instanceof LoomMenu ? 66 : 57;
    }

    private int gridY() {
        return menu instanceof LoomMenu ? 33 : 39;
    }

    private int pageRows() {
        return menu instanceof MerchantMenu ? 9 : 3;
    }

    private int columns() {
        return menu instanceof MerchantMenu ? 1 : 4;
    }

    /**
     * Count of choices the list scrolls over: merchant offers, stonecutter recipes or selectable
     * loom patterns.
     */
    private int totalChoices() {
        if (menu instanceof MerchantMenu merchant) {
            return merchant.getOffers().size();
        }
        if (menu instanceof LoomMenu loom) {
            // The loom offers nothing while the banner already has six or more patterns or either
            // the banner or dye slot is empty.
            if (WorkstationData.patternCount(loom.getBannerSlot().getItem()) >= 6
                    || !loom.getBannerSlot().hasItem() || !loom.getDyeSlot().hasItem()) return 0;
            return loom.getSelectablePatterns().size();
        }
        if (menu instanceof StonecutterMenu stone) return stone.getNumRecipes();
        return 0;
    }

    /**
     * Rows past one page, rounded up by column count. 17 stonecutter recipes give (17 + 3) / 4 = 5
     * rows, minus 3 shown, so 2; 12 offers give 12 - 9 = 3.
     */
    private int maxScroll() {
        return Math.max(0, (totalChoices() + columns() - 1) / columns() - pageRows());
    }

    /** Preview stack for a choice: the stonecutter result, or the banner with the pattern applied. */
    private ItemStack recipe(int index) {
        // Out-of-range indices, as for hidden buttons, yield an empty stack instead of throwing.
        if (index < 0 || index >= totalChoices()) return ItemStack.EMPTY;
        if (menu instanceof StonecutterMenu stone) {
            return stone.getRecipes().get(index).value()
                    .getResultItem(minecraft.level.registryAccess());
        }
        if (menu instanceof LoomMenu loom) {
            // The banner is copied and set to count 1 so the preview never changes the real slot
            // item or shows a stack size.
            var banner = loom.getBannerSlot().getItem().copy();
            if (banner.isEmpty()) return ItemStack.EMPTY;
            banner.setCount(1);
            WorkstationData.previewPattern(banner,
                    loom.getSelectablePatterns().get(index));
            return banner;
        }
        return ItemStack.EMPTY;
    }

    private void refreshChoices() {
        // Slot 0 is the main input of every supported menu; a new input sends the list back to the
        // top.
        var input = menu.getSlot(0).getItem();
        // Merchant offers do not depend on slot 0, so trade scrolling survives putting items in.
        if (!(menu instanceof MerchantMenu)
                && !ItemStack.isSameItemSameComponents(input, lastInput)) {
            scrollRow = 0;
            scrollTarget = scrollPosition = 0;
            lastInput = input.copy();
        }
        // Clamping here keeps both values valid after the choice count shrinks, for example when a
        // recipe list gets shorter.
        scrollTarget = Math.max(0, Math.min(scrollTarget, maxScroll()));
        scrollPosition = Math.max(0, Math.min(scrollPosition, maxScroll()));
        scrollRow = (int) Math.floor(scrollPosition);

        List<ItemStack> entries = new ArrayList<>();
        for (int i = 0; i < choices.size(); i++) {
            // With four columns and scrollRow 2, cell 5 maps to choice 13.
            int index = scrollRow * columns() + i;
            Button button = choices.get(i);
            int y = choiceY(i);
            int rowHeight = menu instanceof MerchantMenu ? 23 : 18;
            // The hit box is clipped to the visible list: a row 10 pixels above the top with
            // height 18 keeps only its lower 8 pixels, so clicks outside the window miss it.
            int hitTop = Math.max(y, topPos + scrollY());
            int hitBottom = Math.min(y + rowHeight, topPos + scrollY() + scrollHeight());
            button.setY(hitTop);
            Widgets.height(button, Math.max(0, hitBottom - hitTop));
            // A button is live only if it has a choice and some visible height.
            button.visible = index < totalChoices() && hitBottom > hitTop;
            button.active = button.visible;

            if (!button.visible) {
                entries.add(ItemStack.EMPTY);
            } else if (menu instanceof MerchantMenu merchant) {
                var offer = merchant.getOffers().get(index);
                // Trades stay clickable only when in stock and fully payable from the inventory.
                button.active &= !offer.isOutOfStock() && tradeAvailability(offer) == 2;
                button.setMessage(Component.translatable("elvifen.trade.offer",
                        offer.getCostA().getCount(), offer.getCostA().getHoverName(),
                        offer.getResult().getCount(), offer.getResult().getHoverName())
                        .append(" — ").append(Component.translatable(
                                "elvifen.trade.availability." + tradeAvailability(offer))));
                // Trade rows draw their own items in drawMerchant, so no preview is stored.
                entries.add(ItemStack.EMPTY);
            } else {
                var stack = recipe(index);
                entries.add(stack);
                button.setMessage(stack.getHoverName());
            }
        }
        // The list is replaced, not edited, so render always reads a set that matches the button
        // list.
        recipeItems = entries;
    }

    private void choose(int cell) {
        // Hidden or inactive cells do nothing; the button callback can still fire for them.
        if (cell < 0 || cell >= choices.size() || !choices.get(cell).active) return;
        int index = scrollRow * columns() + cell;
        if (index < 0 || index >= totalChoices()) return;
        if (menu instanceof MerchantMenu merchant) {
            var offer = merchant.getOffers().get(index);
            if (offer.isOutOfStock() || tradeAvailability(offer) != 2) return;
            selectedTrade = index;
            // The menu is told about the choice locally and the server gets the same index.
            merchant.setSelectionHint(index);
            merchant.tryMoveItems(index);
            minecraft.getConnection().send(new ServerboundSelectTradePacket(index));
        } else if (menu.clickMenuButton(minecraft.player, index)) {
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, index);
        }
    }

    private void rename(String value) {
        // Ignores writes made by slotChanged and changes while slot 0 is empty.
        if (settingName || !(menu instanceof AnvilMenu anvil) || !menu.getSlot(0).hasItem()) return;
        var input = menu.getSlot(0).getItem();
        // If the item has no custom name and the box still shows its default name, an empty name
        // is sent so no rename happens.
        if (!WorkstationData.named(input)
                && value.equals(input.getHoverName().getString())) value = "";
        // A packet is sent only when the menu accepts the new name.
        if (anvil.setItemName(value)) {
            minecraft.getConnection().send(new ServerboundRenameItemPacket(value));
        }
    }

    @Override
    public void slotChanged(AbstractContainerMenu menu, int slot, ItemStack stack) {
        // Only slot 0 drives the name box; the flag stops setValue from reaching rename through
        // the responder.
        if (slot == 0 && name != null) {
            settingName = true;
            name.setValue(stack.isEmpty() ? "" : stack.getHoverName().getString());
            name.setEditable(!stack.isEmpty());
            settingName = false;
            rename(name.getValue());
        }
    }

    @Override
    public void dataChanged(AbstractContainerMenu menu, int index, int value) {}

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float delta) {
        if (name != null) {
            // Colours are refreshed each frame so a theme change shows without reopening.
            name.setTextColor(UiTheme.foreground(0xFFE0DCD7));
            name.setTextColorUneditable(UiTheme.light() ? 0xFF7C7774 : 0xFF99938B);
        }
        // Cleared before super.render, which calls renderBg, where the draw methods set them again
        // for this frame.
        recipeHover = ItemStack.EMPTY;
        detailHover = null;
        super.render(guiGraphics, mouseX, mouseY, delta);
        // Vanilla slot tooltips draw first; the custom item or text tooltip draws over them, and
        // only one of the two is shown.
        super.renderTooltip(guiGraphics, mouseX, mouseY);
        if (!recipeHover.isEmpty()) itemTooltip(guiGraphics, recipeHover, mouseX, mouseY);
        else if (detailHover != null) textTooltip(guiGraphics, detailHover, mouseX, mouseY);
    }

    /**
     * Empty so the vanilla title and inventory labels are not drawn; titles are drawn in the
     * background code.
     */
    @Override
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {}

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float delta, int mouseX, int mouseY) {
        drawBackground(guiGraphics, mouseX, mouseY);
    }

    private void drawBackground(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Scrolling is advanced once per frame here, before anything reads the choice positions.
        stepScroll();
        // The last argument picks a background style; null gives the plain one.
        WorkstationArt.background(guiGraphics, leftPos, topPos, inventoryY,
                menu instanceof BrewingStandMenu ? "brewing"
                : menu instanceof MerchantMenu ? "trading"
                : menu instanceof CartographyTableMenu ? "cartography" : null);
        if (!(menu instanceof BrewingStandMenu)
                && !(menu instanceof MerchantMenu)
                && !(menu instanceof CartographyTableMenu)) {
            guiGraphics.drawString(font, title, leftPos + 11, topPos + 11,
                    UiTheme.foreground(0xFFE0DCD7), false);
            for (Slot slot : menu.slots) {
                // Only workstation slots get a frame; player slots and JuxtBinSlot are skipped.
                if (slot.container != inventory && !(slot instanceof JuxtBinSlot)) {
                    WorkstationArt.slot(guiGraphics, leftPos + slot.x - 1, topPos + slot.y - 1);
                }
            }
        }
        if (menu instanceof AnvilMenu anvil) drawAnvil(guiGraphics, anvil);
        else if (menu instanceof SmithingMenu smithing) {
            WorkstationArt.hammer(guiGraphics, leftPos + 164, topPos + 20);
            // The arrow shows an error when template, base and addition are all present but no
            // result came out.
            arrow(guiGraphics, 151, 57, smithing.getSlot(0).hasItem()
                    && smithing.getSlot(1).hasItem() && smithing.getSlot(2).hasItem()
                    && !smithing.getSlot(3).hasItem());
            // An empty hovered smithing slot shows what belongs there: the template prompt for
            // slot 0, otherwise the descriptions given by the template item.
            if (hoveredSlot != null && !hoveredSlot.hasItem()) {
                var template = smithing.getSlot(0).getItem();
                if (hoveredSlot.index == 0) detailHover = Component.translatable(
                        "container.upgrade.missing_template_tooltip");
                else if (template.getItem() instanceof SmithingTemplateItem item) {
                    if (hoveredSlot.index == 1) detailHover = item.getBaseSlotDescription();
                    if (hoveredSlot.index == 2) detailHover = item.getAdditionSlotDescription();
                }
            }
        } else if (menu instanceof GrindstoneMenu) arrow(guiGraphics, 109, 57,
                (menu.getSlot(0).hasItem() || menu.getSlot(1).hasItem())
                        && !menu.getSlot(2).hasItem());
        else if (menu instanceof BrewingStandMenu brewing) {
            drawBrewing(guiGraphics, brewing, mouseX, mouseY);
        } else if (menu instanceof MerchantMenu merchant) {
            drawMerchant(guiGraphics, merchant, mouseX, mouseY);
        } else if (menu instanceof CartographyTableMenu) {
            drawMap(guiGraphics);
        }
        // The recipe grid is drawn after the menu-specific art so it sits on top.
        if (menu instanceof StonecutterMenu || menu instanceof LoomMenu) {
            drawRecipes(guiGraphics, mouseX, mouseY);
        }
    }

    private void drawAnvil(GuiGraphics guiGraphics, AnvilMenu anvil) {
        WorkstationArt.textbox(guiGraphics, leftPos + 38, topPos + 26, 136, 22);
        guiGraphics.drawString(font, "+", leftPos + 68, topPos + 63,
                UiTheme.foreground(0xFFE0DCD7), false);
        // The error mark shows when either input is filled but no result exists.
        arrow(guiGraphics, 125, 63, (anvil.getSlot(0).hasItem() || anvil.getSlot(1).hasItem())
                && !anvil.getSlot(2).hasItem());
        int cost = anvil.getCost();
        // A cost of 0 or less means nothing is shown.
        if (cost <= 0) return;
        // Costs of 40 or more are too expensive unless PlayerState.infinite holds for the player.
        boolean expensive = cost >= 40 && !PlayerState.infinite(minecraft.player);
        if (!expensive && !anvil.getSlot(2).hasItem()) return;
        Component label = expensive ? Component.translatable("container.repair.expensive")
                : Component.translatable("container.repair.cost", cost);
        // Green only when the cost is affordable and the result can be taken; otherwise red.
        int color = !expensive && anvil.getSlot(2).mayPickup(minecraft.player)
                ? 0xFF80FF20 : 0xFFFF6060;
        guiGraphics.drawString(font, label,
                leftPos + (212 - font.width(label)) / 2, topPos + 93, color, false);
    }

    /**
     * Draws ">" normally or a red "x" when error is true, at a panel-relative position.
     */
    private void arrow(GuiGraphics guiGraphics, int x, int y, boolean error) {
        guiGraphics.drawString(font, error ? "x" : ">", leftPos + x, topPos + y,
                error ? 0xFFFF6060 : UiTheme.foreground(0xFFE0DCD7), false);
    }

    private void drawBrewing(GuiGraphics guiGraphics, BrewingStandMenu brewing, int mx, int my) {
        guiGraphics.fill(leftPos + 18, topPos + 17, leftPos + 89, topPos + 27, 0xFF474747);
        guiGraphics.drawString(font, BrewingGuide.heading(title),
                leftPos + 11, topPos + 11, 0xFFD0D0D0, false);
        BrewingGuide.draw(guiGraphics, font, leftPos, topPos, 212, width);
        // Fuel is clamped to 0..20 and filled over 14 pixels, rounding up: fuel 10 gives (140 +
        // 19) / 20 = 7, fuel 1 gives 1.
        int fuel = Math.max(0, Math.min(20, brewing.getFuel()));
        guiGraphics.fill(leftPos + 99, topPos + 29, leftPos + 113, topPos + 32, 0xFF26231E);
        guiGraphics.fill(leftPos + 99, topPos + 29, leftPos + 99 + (14 * fuel + 19) / 20,
                topPos + 31, 0xFFD2AC42);
        // Progress runs from 0 at 400 ticks left to 1 at 0; 200 ticks left gives 0.5. Nothing is
        // drawn while no brew is running.
        int ticks = brewing.getBrewingTicks();
        if (ticks > 0) {
            WorkstationArt.brewProgress(guiGraphics, leftPos + 98, topPos + 59,
                    Math.max(0, Math.min(1, 1 - ticks / 400.0f)));
        }
        // Hovering the fuel bar area shows the remaining fuel number.
        if (inside(mx, my, 96, 27, 20, 7)) {
            detailHover = Component.translatable("elvifen.brewing.fuel_remaining", fuel);
        }
    }

    private void drawRecipes(GuiGraphics guiGraphics, int mx, int my) {
        int selected = menu instanceof StonecutterMenu stone
                ? stone.getSelectedRecipeIndex()
                : ((LoomMenu) menu).getSelectedBannerPatternIndex();
        // The scissor hides cells that slide partly out of the 76 by 56 grid window while
        // scrolling.
        guiGraphics.enableScissor(leftPos + gridX(), topPos + scrollY(),
                leftPos + gridX() + 76, topPos + scrollY() + scrollHeight());
        for (int i = 0; i < choices.size(); i++) {
            Button button = choices.get(i);
            if (!button.visible) continue;
            int x = button.getX();
            // choiceY gives the unclipped top, so a partly hidden cell still draws in its real
            // place under the scissor.
            int y = choiceY(i);
            WorkstationArt.slot(guiGraphics, x, y);
            // A cell is outlined when its choice index matches the menu's selection, when focused,
            // or under the mouse.
            if (i + scrollRow * 4 == selected || button.isFocused()
                    || mx >= x && mx < x + 18 && my >= y && my < y + 18) {
                border(guiGraphics, x, y, 18, 18, 0xFFADA397);
            }
            var stack = i < recipeItems.size() ? recipeItems.get(i) : ItemStack.EMPTY;
            guiGraphics.renderItem(stack, x + 1, y + 1);
            // The window test stops hidden parts of a clipped cell from giving a tooltip.
            if (inside(mx, my, gridX(), scrollY(), 76, scrollHeight())
                    && mx >= x && mx < x + 18 && my >= y && my < y + 18) recipeHover = stack;
        }
        guiGraphics.disableScissor();
        drawScroll(guiGraphics);
        if (menu instanceof StonecutterMenu) arrow(guiGraphics, 159, 55, false);
        else {
            LoomMenu loom = (LoomMenu) menu;
            var result = loom.getResultSlot().getItem();
            // The red mark shows when the banner has six or more patterns, matching the empty
            // choice list.
            if (WorkstationData.patternCount(loom.getBannerSlot().getItem()) >= 6) {
                arrow(guiGraphics, 176, 51, true);
            }
            if (!result.isEmpty()) {
                // The loom result is drawn 1.5 times larger below the result slot.
                guiGraphics.pose().pushPose();
                guiGraphics.pose().translate(leftPos + 172, topPos + 76, 0);
                guiGraphics.pose().scale(1.5f, 1.5f, 1.0f);
                guiGraphics.renderItem(result, 0, 0);
                guiGraphics.pose().popPose();
            }
        }
    }

    private void drawMap(GuiGraphics guiGraphics) {
        MapId id = menu.getSlot(0).getItem().get(DataComponents.MAP_ID);
        // A missing map id or missing saved data skips the preview; the title is still drawn.
        MapItemSavedData data = id == null ? null : MapItem.getSavedData(id, minecraft.level);
        var material = menu.getSlot(1).getItem();
        boolean expand = material.is(Items.PAPER);
        boolean lock = material.is(Items.GLASS_PANE);
        // Invalid when a locked map is expanded or locked again, or when expanding a map already
        // at scale 4 or more.
        boolean invalid = data != null
                && (data.locked && (expand || lock) || expand && data.scale >= 4);
        guiGraphics.drawCenteredString(font, title, leftPos + 106, topPos + 10, 0xFFD0D0D0);
        if (id == null || data == null) return;
        // Scale fits the preview into 76 pixels: 76/82 when the material is a map, about 0.93,
        // otherwise 76/66, about 1.15. previewX centres 66 scaled pixels in 76: offset 0 at 1.15,
        // about 4.4 at 0.93.
        float previewScale = 76f / (material.is(Items.MAP) ? 82f : 66f);
        float previewX = leftPos + 86 + (76f - 66f * previewScale) / 2f;
        guiGraphics.pose().pushPose();
        guiGraphics.pose().translate(previewX, topPos + 25, 0);
        guiGraphics.pose().scale(previewScale, previewScale, 1f);
        // Shifts the origin back by 67, 13 in the scaled space before the vanilla drawing runs.
        guiGraphics.pose().translate(-67f, -13f, 0);
        ((WorkstationMapAccessor) mapRenderer).elvifen$map(guiGraphics, id, data,
                material.is(Items.MAP), expand, lock, invalid);
        guiGraphics.pose().popPose();
        if (invalid) arrow(guiGraphics, 168, 59, true);
    }

    private void drawMerchant(GuiGraphics guiGraphics, MerchantMenu merchant,
                              int mx, int my) {
        guiGraphics.fill(leftPos + 31, topPos + 2, leftPos + 181, topPos + 16, 0xFF929393);
        int level = merchant.getTraderLevel();
        // The level name is added only for traders with a level above 0 that show a progress bar.
        Component heading = level > 0 && merchant.showProgressBar()
                ? Component.translatable("merchant.title", title,
                        Component.translatable("merchant.level." + level))
                : title;
        guiGraphics.drawString(font, heading, leftPos + (212 - font.width(heading)) / 2,
                topPos + 5, 0xFF303030, false);
        int left = leftPos + 36;
        int width = 140;
        guiGraphics.fill(left, topPos + 20, left + width, topPos + 26, 0xFF4B5051);
        // XP bar: level 2 needs 70 - 10 = 60 XP; with 40 XP, (40 - 10) * 140 / 60 = 70 pixels
        // filled. Future XP then fills at most the remaining width.
        if (level > 0 && level < 5 && merchant.showProgressBar()) {
            int[] steps = {0, 0, 10, 70, 150, 250};
            int requirement = steps[level + 1] - steps[level];
            int current = Math.max(0, Math.min(width,
                    (merchant.getTraderXp() - steps[level]) * width / requirement));
            int future = Math.max(0, Math.min(width - current,
                    merchant.getFutureTraderXp() * width / requirement));
            guiGraphics.fill(left, topPos + 20, left + current, topPos + 26, 0xFF25BB57);
            guiGraphics.fill(left + current, topPos + 20,
                    left + current + future, topPos + 26, 0xFF94E7AA);
        }
        WorkstationArt.book(guiGraphics, leftPos + 212, topPos + scrollY() - 8,
                bookWidth, scrollHeight() + 16);
        guiGraphics.enableScissor(leftPos + 220, topPos + scrollY(), leftPos + 212 + bookWidth - 8,
                topPos + scrollY() + scrollHeight());
        for (int i = 0; i < choices.size(); i++) {
            Button button = choices.get(i);
            // The merchant list has one column, so the offer index is just scrollRow plus the row.
            int index = scrollRow + i;
            if (!button.visible || index >= merchant.getOffers().size()) continue;
            var offer = merchant.getOffers().get(index);
            int x = button.getX(), y = choiceY(i), w = button.getWidth();
            int availability = tradeAvailability(offer);
            // Green when payable, amber when some payment is in hand, red when none.
            int accent = availability == 2 ? 0xFF4D8354
                    : availability == 1 ? 0xFFB89D4F : 0xFFB75B52;
            // The row tint is the accent colour with its alpha replaced by 0x35.
            guiGraphics.fill(x, y, x + w, y + 23, 0x35000000 | (accent & 0xFFFFFF));
            guiGraphics.fill(x, y, x + 2, y + 23, accent);
            // The selected trade is always outlined; other rows only when active and focused or
            // hovered.
            if (index == selectedTrade || button.active
                    && (button.isFocused() || mx >= x && mx < x + w && my >= y && my < y + 23)) {
                border(guiGraphics, x, y, w, 23, UiTheme.foreground(0xFFADA397));
            }
            tradeCost(guiGraphics, offer, x + 4, y + 3);
            if (!offer.getCostB().isEmpty()) item(guiGraphics, offer.getCostB(), x + 34, y + 3);
            guiGraphics.drawString(font, offer.isOutOfStock() ? "x" : ">",
                    x + w - 38, y + 8, offer.isOutOfStock() ? 0xFFFF6060
                            : UiTheme.foreground(0xFFE0DCD7), false);
            item(guiGraphics, offer.getResult(), x + w - 21, y + 3);
            if (offer.isOutOfStock()) guiGraphics.fill(x, y, x + w, y + 23, 0x33000000);
            // Hover zones across a row: first cost up to 34 pixels, second cost up to 50, result
            // in the last 21 pixels, otherwise an out-of-stock hint if the trader can restock.
            if (inside(mx, my, 220, scrollY(), bookWidth - 16, scrollHeight())
                    && mx >= x && mx < x + w && my >= y && my < y + 23) {
                if (mx < x + 34) recipeHover = offer.getCostA();
                else if (mx < x + 50 && !offer.getCostB().isEmpty()) recipeHover = offer.getCostB();
                else if (mx >= x + w - 21) recipeHover = offer.getResult();
                else if (offer.isOutOfStock() && merchant.canRestock()) {
                    detailHover = Component.translatable("merchant.deprecated");
                }
            }
        }
        guiGraphics.disableScissor();
        // A selected trade that runs out marks the result area with a red cross, with a hover hint
        // when the trader can restock.
        if (selectedTrade >= 0 && selectedTrade < merchant.getOffers().size()
                && merchant.getOffers().get(selectedTrade).isOutOfStock()) {
            arrow(guiGraphics, 114, 80, true);
            if (merchant.canRestock() && inside(mx, my, 110, 76, 18, 18)) {
                detailHover = Component.translatable("merchant.deprecated");
            }
        }
        drawScroll(guiGraphics);
    }

    private void tradeCost(GuiGraphics guiGraphics, MerchantOffer offer,
                           int x, int y) {
        var cost = offer.getCostA();
        var base = offer.getBaseCostA();
        // Without a discount the cost is drawn as a normal item with its count.
        if (cost.getCount() == base.getCount()) {
            item(guiGraphics, cost, x, y);
            return;
        }
        guiGraphics.renderItem(cost, x, y);
        // When discounted, the base count is drawn in the normal spot, a red bar is drawn over it,
        // and the lower count is drawn just to its right.
        int discountedX = x + font.width(Integer.toString(cost.getCount())) + 2;
        guiGraphics.renderItemDecorations(font, base, x, y,
                base.getCount() == 1 ? "1" : null);
        guiGraphics.renderItemDecorations(font, cost, discountedX, y,
                cost.getCount() == 1 ? "1" : null);
        guiGraphics.fill(x + 7, y + 12, x + 16, y + 14, 0xFFFF5555);
    }

    /**
     * Returns 2 when the payment can be covered, 1 when some matching item is present, 0 when none
     * is; it counts the first 39 slots except index 2, the result.
     */
    private int tradeAvailability(MerchantOffer offer) {
        int onlyA = 0, onlyB = 0, shared = 0;
        for (int i = 0; i < Math.min(39, menu.slots.size()); i++) {
            if (i == 2) continue;
            var stack = menu.getSlot(i).getItem();
            if (stack.isEmpty()) continue;
            boolean a = WorkstationData.matches(offer, stack, false);
            boolean b = WorkstationData.matches(offer, stack, true);
            // Stacks that match both costs are kept apart so they can fill either gap.
            if (a && b) shared += stack.getCount();
            else if (a) onlyA += stack.getCount();
            else if (b) onlyB += stack.getCount();
        }
        int missingA = Math.max(0, offer.getCostA().getCount() - onlyA);
        int missingB = Math.max(0, offer.getCostB().getCount() - onlyB);
        // Example: cost A 10 and cost B 1, with 8 items matching only A and 1 only B: missingA 2,
        // missingB 0, shared 0, so it returns 1.
        if (shared >= missingA + missingB) return 2;
        return onlyA + onlyB + shared > 0 ? 1 : 0;
    }

    /**
     * Draws a 1-pixel outline as four fills inside the w by h box.
     */
    private static void border(GuiGraphics guiGraphics, int x, int y, int w, int h, int color) {
        guiGraphics.fill(x, y, x + w, y + 1, color);
        guiGraphics.fill(x, y + h - 1, x + w, y + h, color);
        guiGraphics.fill(x, y, x + 1, y + h, color);
        guiGraphics.fill(x + w - 1, y, x + w, y + h, color);
    }

    /**
     * Draws an item with its count and durability bar, unlike the bare renderItem calls.
     */
    private void item(GuiGraphics guiGraphics, ItemStack stack, int x, int y) {
        guiGraphics.renderItem(stack, x, y);
        guiGraphics.renderItemDecorations(font, stack, x, y);
    }

    private int scrollX() {
        // Merchant scrollbar sits at the panel's right edge; the grid one 78 pixels right of the
        // grid.
        return menu instanceof MerchantMenu
                ? imageWidth - 6 : gridX() + 78;
    }

    private int choiceY(int cell) {
        int stride = menu instanceof MerchantMenu ? 24 : 19;
        // Screen y of a cell, moved up by the part of a row scrolled past: at scrollPosition 1.5
        // with stride 19, row 0 moves up round(9.5) = 10 pixels.
        return topPos + scrollY() + (cell / columns()) * stride
                - (int) Math.round((scrollPosition - scrollRow) * stride);
    }

    private int scrollY() {
        return menu instanceof MerchantMenu ? 10 : gridY();
    }

    private int scrollHeight() {
        // Nine merchant rows of 24 minus a 1-pixel gap give 215; the grid window is 56.
        return menu instanceof MerchantMenu
                ? pageRows() * 24 - 1 : 56;
    }

    private int scrollThumbHeight() {
        // Thumb height shrinks with list length but never below 10: merchant with maxScroll 3
        // gives 215 * 9 / 12 = 161.
        return Math.max(10, scrollHeight() * pageRows() / (pageRows() + maxScroll()));
    }

    private void stepScroll() {
        long now = System.nanoTime();
        // Frame time is capped at 0.1 s so a stall does not jump the list; the first frame uses 0.
        double seconds = scrollFrameTime == 0 ? 0 : Math.min(0.1, (now - scrollFrameTime) / 1.0E9);
        scrollFrameTime = now;
        if (!draggingScroll) {
            // Exponential easing: at 60 frames per second about 26% of the gap closes each frame,
            // at the 0.1 s cap about 83%. Dragging sets the position directly, so easing pauses.
            scrollPosition += (scrollTarget - scrollPosition) * (1 - Math.exp(-18 * seconds));
            // Snaps once within 0.001 rows so the list settles exactly on a row.
            if (Math.abs(scrollTarget - scrollPosition) < 1.0E-3) scrollPosition = scrollTarget;
        }
        refreshChoices();
    }

    private void drawScroll(GuiGraphics guiGraphics) {
        // No scrollbar when everything fits.
        if (maxScroll() == 0) return;
        int x = leftPos + scrollX();
        int y = topPos + scrollY();
        int h = scrollHeight();
        int thumb = scrollThumbHeight();
        // Thumb offset is proportional to scrollPosition over maxScroll.
        int offset = (int) Math.round((h - thumb) * scrollPosition / maxScroll());
        ScrollbarArt.draw(guiGraphics, x, y, h, y + offset, thumb);
    }

    /**
     * Half-open box test with bx and by relative to the panel's top-left.
     */
    private boolean inside(double x, double y, int bx, int by, int w, int h) {
        return x >= leftPos + bx && x < leftPos + bx + w
                && y >= topPos + by && y < topPos + by + h;
    }

    private boolean startScroll(double x, double y, int button) {
        // Left button only, with something to scroll, in an 8-pixel strip starting 2 pixels left
        // of the bar.
        if (button != 0 || maxScroll() == 0 || !inside(x, y, scrollX() - 2, scrollY(), 8, scrollHeight())) {
            return false;
        }
        double thumbY = topPos + scrollY()
                + (scrollHeight() - scrollThumbHeight()) * scrollPosition / maxScroll();
        // A click on the thumb keeps its grab point; a click elsewhere centres the thumb under the
        // cursor.
        scrollGrabOffset = y >= thumbY && y < thumbY + scrollThumbHeight()
                ? y - thumbY : scrollThumbHeight() / 2.0;
        draggingScroll = true;
        dragScroll(y);
        return true;
    }

    private void dragScroll(double y) {
        // Maps the thumb's top from 0..(track - thumb) to 0..maxScroll; Math.max(1, ...) keeps the
        // divisor above 0 when the thumb fills the track.
        double fraction = (y - topPos - scrollY() - scrollGrabOffset)
                / Math.max(1, scrollHeight() - scrollThumbHeight());
        scrollPosition = Math.max(0, Math.min(maxScroll(), fraction * maxScroll()));
        // Target follows the drag so easing does not pull the list back on release.
        scrollTarget = scrollPosition;
        refreshChoices();
    }

    @Override
    public boolean keyPressed(int key, int scan, int modifiers) {
        // The name box takes every key it handles or while it can take input, except key code 256,
        // which goes on to the screen.
        if (name != null && key != 256
                && (name.keyPressed(key, scan, modifiers) || name.canConsumeInput())) {
            return true;
        }
        return super.keyPressed(key, scan, modifiers);
    }

    @Override
    public boolean mouseClicked(double x, double y, int button) {
        // A press on the scrollbar is handled before slots and widgets see it.
        return startScroll(x, y, button) || super.mouseClicked(x, y, button);
    }

    @Override
    public boolean mouseDragged(double x, double y, int button, double dx, double dy) {
        if (draggingScroll) { dragScroll(y); return true; }
        return super.mouseDragged(x, y, button, dx, dy);
    }

    @Override
    public boolean mouseReleased(double x, double y, int button) {
        // Any release ends a drag, whatever button was used.
        draggingScroll = false;
        return super.mouseReleased(x, y, button);
    }

    @Override
    public boolean mouseScrolled(double x, double y, double horizontal, double vertical) {
        // Wheel over the book or the grid area moves the target one row per unit; a positive
        // vertical value scrolls up.
        if (maxScroll() > 0 && inside(x, y,
                menu instanceof MerchantMenu ? 212 : gridX(), scrollY(),
                menu instanceof MerchantMenu ? bookWidth : 84, scrollHeight())) {
            scrollTarget = Math.max(0, Math.min(maxScroll(), scrollTarget - vertical));
            return true;
        }
        return super.mouseScrolled(x, y, horizontal, vertical);
    }

    private void itemTooltip(GuiGraphics guiGraphics, ItemStack item,
                             int x, int y) {
        guiGraphics.renderTooltip(font, item, x, y);
    }

    private void textTooltip(GuiGraphics guiGraphics, Component text, int x, int y) {
        guiGraphics.renderTooltip(font, text, x, y);
    }
}
