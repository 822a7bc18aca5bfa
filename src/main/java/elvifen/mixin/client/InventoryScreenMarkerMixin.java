/*
 * Replaces the vanilla geometry of container screens when the custom layout is switched on. Each
 * time `init` runs it first records the enabled state in `ExtraSlotState` and moves the slots
 * through a per-screen layout helper. It then sets the image size and left/top position through
 * the accessor, so the half-scale background sits centered. Click, drag, key and release events go
 * first to `CustomInventoryRecipeBook`. The click handler recomputes the panel geometry before
 * forwarding, so hit-testing matches the current recipe book state. Render hooks hide the vanilla
 * labels and draw a title strip, and closing any screen empties the player's `JuxtBinSlot` slots.
 */
package elvifen.mixin.client;

import elvifen.compat.input.MouseButtonEvent;
import elvifen.config.ElviFenConfigManager;
import elvifen.util.ContainerFeatures;
import elvifen.util.TitleLayout;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.AbstractFurnaceScreen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.gui.screens.inventory.CraftingScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.gui.screens.recipebook.RecipeUpdateListener;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin for vanilla AbstractContainerScreen that resizes and recenters the GUI
 * background for the player inventory, creative, crafting, furnace and other
 * container screens, lays out their slots, and routes input to the custom recipe book.
 *
 * Background textures are authored at twice the on-screen size and drawn at a
 * scale of 0.5 (the inventory texture is 846 × 472, shown as 423 × 236).
 */
@Mixin(AbstractContainerScreen.class)
public class InventoryScreenMarkerMixin {

    /**
     * Texture size of the inventory sheet; multiplied by `BG_SCALE` it gives the 423 × 236
     * on-screen panel used for `InventoryScreen`.
     */
    private static final int BG_WIDTH    = 846;
    private static final int BG_HEIGHT   = 472;
    private static final float BG_SCALE  = 0.5f;

    // ===== Crafting Table Constants ===================================
    private static final int CRAFTING_BG_WIDTH_OPEN   = 846;
    /**
     * With the book closed the panel is 424 × 0.5 = 212 wide; open it is 846 × 0.5 = 423, so
     * opening the book widens the panel but keeps it centered.
     */
    private static final int CRAFTING_BG_WIDTH_CLOSED = 424;
    private static final int CRAFTING_BG_HEIGHT       = 472;
    private static final float CRAFTING_BG_SCALE      = 0.5f;
    /** Pixels added to the width of the default crafting GUI and recipe book */
    private static final int CRAFTING_BG_EXTRA_PIXELS = 0;
    // ==================================================================

    // ===== Furnace Constants ==========================================
    private static final int FURNACE_BG_WIDTH_OPEN   = 846;
    /**
     * Same open/closed pair as crafting, applied to furnace, smoker and blast furnace screens
     * because they share `AbstractFurnaceScreen`.
     */
    private static final int FURNACE_BG_WIDTH_CLOSED = 424;
    private static final int FURNACE_BG_HEIGHT       = 472;
    private static final float FURNACE_BG_SCALE      = 0.5f;
    /** Pixels added to the width of the default furnace GUI and recipe book */
    private static final int FURNACE_BG_EXTRA_PIXELS = 0;
    // ==================================================================

    /**
     * Whether the custom layout is enabled for this screen: the inventory and creative
     * screens follow their own config switches, other containers follow ContainerFeatures.
     */
    @Unique
    private boolean elvifen$containers() {
        // The cast to `Object` is needed because at compile time the mixin class is unrelated to
        // the vanilla screen types, and a direct `instanceof` would be rejected.
        if ((Object) this instanceof InventoryScreen) {
            return ElviFenConfigManager.useInventoryScreen();
        }
        if ((Object) this instanceof net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen) {
            return ElviFenConfigManager.useCreativeScreen();
        }
        // Every other screen, including crafting, furnace and chests, defers to
        // `ContainerFeatures` with the screen itself.
        return ContainerFeatures.enabled(this);
    }

    /** Whether the custom inventory recipe book is active. */
    @Unique
    private boolean elvifen$recipeBook() {
        return elvifen.util.CustomInventoryRecipeBook.isActive();
    }

    /**
     * Injects into the initializer of AbstractContainerScreen to lay out the slots
     * and modify the background width, height and position.
     */
    @Inject(method = "init", at = @At("TAIL"))
    private void elvifen$initInventory(CallbackInfo ci) {
        // This is set before the early return, so the flag reflects the screen being initialized
        // even when the layout is off.
        elvifen.util.ExtraSlotState.set(elvifen$containers());
        // When disabled, only the inventory screen is reset, because its slots belong to the
        // player's inventory menu, which is reused across openings and would otherwise keep a
        // custom layout applied earlier.
        if (!elvifen$containers()) {
            if ((Object) this instanceof InventoryScreen) {
                var inventoryMenu = ((AbstractContainerScreenAccessor) this).elvifen$getMenu();
                elvifen.util.InventorySlotLayout.restoreVanilla(inventoryMenu);
                // Reposition trinket/equipment slots to match restored vanilla layout
                elvifen.compat.TrinketsCompat.refresh(inventoryMenu);
            }
            return;
        }
        // Only these screen types get custom slots and sizing; anything else keeps the vanilla
        // geometry. `RecipeUpdateListener` needs no `Object` cast since it is an interface.
        if (!((Object) this instanceof InventoryScreen)
                && !(this instanceof RecipeUpdateListener)
                && !((Object) this instanceof AbstractFurnaceScreen)
                && !((Object) this instanceof ContainerScreen)
                && !((Object) this instanceof net.minecraft.client.gui.screens.inventory.ShulkerBoxScreen)
                && !((Object) this instanceof net.minecraft.client.gui.screens.inventory.HopperScreen)
                && !((Object) this instanceof net.minecraft.client.gui.screens.inventory.DispenserScreen)
                && !((Object) this instanceof net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen)
                && !((Object) this instanceof net.minecraft.client.gui.screens.inventory.EnchantmentScreen)) {
            return;
        }
        /**
         * Inventory Screen Over Ride
         */
        var container = (AbstractContainerScreenAccessor) this;
        var inventoryMenu = container.elvifen$getMenu();
        if (((Object) this instanceof InventoryScreen)) {
            elvifen.util.InventorySlotLayout.applyFromResource(inventoryMenu);
            // Refresh trinket/equipment slot positions after main slots are established
            elvifen.compat.TrinketsCompat.refresh(inventoryMenu);
        } /**
         * Creative Screen Over Ride
         */
        else if ((Object) this instanceof net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen) {
            elvifen.util.CreativeSlotLayout.applyFromResource(inventoryMenu, false);
        }
        /**
         * Crafting Screen Over Ride
         */
        else if ((Object) this instanceof CraftingScreen) {
            elvifen.util.CraftingSlotLayout.applyFromResource(inventoryMenu);
        }
        /**
         * Furnace/Smoker/BlastFurnace Screen Over Ride
         */
        else if ((Object) this instanceof AbstractFurnaceScreen) {
            elvifen.util.FurnaceSlotLayout.applyFromResource(inventoryMenu);
        }
        /**
         * Chest/Barrel Screen Over Ride
         */
        else if ((Object) this instanceof ContainerScreen
                || (Object) this instanceof net.minecraft.client.gui.screens.inventory.ShulkerBoxScreen) {
            // Offset the slots by the difference between the centered inventory panel
            // and the centered chest panel for this row count.
            Screen chestScreen = (Screen) (Object) this;
            // Shulker boxes use a menu that is not a `ChestMenu`, so they fall back to 3 rows.
            int chestRows = ((Object) inventoryMenu instanceof net.minecraft.world.inventory.ChestMenu cm)
                    ? cm.getRowCount() : 3;

            float cScale = 0.50f;
            int invRawWidth  = 423;
            int invRawHeight = 236;
            int chestRawWidth  = 424;
            // Authored row counts use fixed sheets (6 rows → 584, otherwise 472). Other counts are
            // composed, e.g. 4 rows → 72 + 36 × 3 + 328 = 508.
            int chestRawHeight = elvifen.util.ChestRowGeometry.isAuthored(chestRows)
                    ? (chestRows == 6 ? 584 : 472)
                    : 72 + 36 * (chestRows - 1) + 328;
            // The inventory sizes are already on-screen values, so this rounding leaves them
            // unchanged; only the chest sizes are halved.
            int invScaledWidth    = Math.round((float) invRawWidth);
            int invScaledHeight   = Math.round((float) invRawHeight);
            int chestScaledWidth  = Math.round(chestRawWidth * cScale);
            int chestScaledHeight = Math.round(chestRawHeight * cScale);
            // Example on a 480 × 300 screen with 6 rows: invLeft = (480 − 423) / 2 = 28 and
            // chestLeft = (480 − 212) / 2 = 134, so dx = −106. invTop = (300 − 236) / 2 = 32 and
            // chestTop = (300 − 292) / 2 = 4, so dy = 28.
            int invLeft    = (chestScreen.width - invScaledWidth) / 2;
            int invTop     = (chestScreen.height - invScaledHeight) / 2;
            int chestLeft  = (chestScreen.width - chestScaledWidth) / 2;
            int chestTop   = (chestScreen.height - chestScaledHeight) / 2;
            int baseDx = invLeft - chestLeft;
            int baseDy = invTop  - chestTop;
            elvifen.util.ContainerSlotOffsetLayout.applyToSlots(inventoryMenu, baseDx, baseDy, chestRows);
        }
        else if ((Object) this instanceof net.minecraft.client.gui.screens.inventory.HopperScreen) {
            // Hopper and dispenser skip the centered-offset calculation and let the helper derive
            // positions from the two numbers passed here.
            elvifen.util.ContainerSlotOffsetLayout.applyDerived(inventoryMenu, 5, 1);
        }
        else if ((Object) this instanceof net.minecraft.client.gui.screens.inventory.DispenserScreen) {
            elvifen.util.ContainerSlotOffsetLayout.applyDerived(inventoryMenu, 3, 3);
        }
        else if ((Object) this instanceof net.minecraft.client.gui.screens.inventory.EnchantmentScreen) {
            elvifen.util.EnchantmentSlotOffsetLayout.applyToSlots(inventoryMenu);
        }
        // =================================================================

        Screen screen = (Screen) (Object) this;
        // A value of −1 means "leave the size alone". A `RecipeUpdateListener` screen that matches
        // none of the branches below keeps the vanilla image size and position.
        int bgW = -1, bgH = -1;
        if ((Object) this instanceof InventoryScreen) {
            bgW = BG_WIDTH; bgH = BG_HEIGHT;
        } else if ((Object) this instanceof net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen) {
            // Creative inventory uses a taller/different background sheet
            bgW = BG_WIDTH; bgH = 490;
        } else if ((Object) this instanceof CraftingScreen ||
                   (Object) this instanceof AbstractFurnaceScreen) {
            // Width depends on the recipe book state at init time. A crafting screen with the book
            // open gets (846 + 0) × 0.5 = 423; a closed furnace gets 424 × 0.5 = 212.
            boolean open = elvifen.compat.RecipeBookAccess.isOpen(this);
            bgW = open
                    ? (CraftingScreen.class.isInstance(this)
                        ? CRAFTING_BG_WIDTH_OPEN + CRAFTING_BG_EXTRA_PIXELS
                        : FURNACE_BG_WIDTH_OPEN + FURNACE_BG_EXTRA_PIXELS)
                    : (CraftingScreen.class.isInstance(this)
                        ? CRAFTING_BG_WIDTH_CLOSED
                        : FURNACE_BG_WIDTH_CLOSED);
            // Both crafting and furnace heights are 472, giving 236 on screen.
            bgH = CraftingScreen.class.isInstance(this)
                    ? CRAFTING_BG_HEIGHT : FURNACE_BG_HEIGHT;
        } else if ((Object) this instanceof ContainerScreen) {
            // Chest/Barrel: use the rows-based shell resolver
            elvifen.util.ChestArt.Look look = elvifen.util.ChestArt.resolve(
                    inventoryMenu,
                    ((Screen) (Object) this).getTitle());
            // For chests the resolved look supplies both the raw and the scaled size, and the
            // scaled size is written straight to the accessor.
            bgW = look.bgWidth(); bgH = look.bgHeight();
            container.elvifen$setImageWidth(look.scaledWidth());
            container.elvifen$setImageHeight(look.scaledHeight());
            container.elvifen$setLeftPos((screen.width - look.scaledWidth()) / 2);
            container.elvifen$setTopPos((screen.height - look.scaledHeight()) / 2);
            bgW = -1; // skip shared scaling block below
        } else if ((Object) this instanceof net.minecraft.client.gui.screens.inventory.ShulkerBoxScreen ||
                   (Object) this instanceof net.minecraft.client.gui.screens.inventory.EnchantmentScreen) {
            // These containers use the fixed 424x472 body.
            bgW = 424; bgH = 472;
        } else if ((Object) this instanceof net.minecraft.client.gui.screens.inventory.HopperScreen) {
            // Single-row strip, width 424.
            bgW = 424; bgH = elvifen.util.PanelGeometry.composedHeight(1);
        } else if ((Object) this instanceof net.minecraft.client.gui.screens.inventory.DispenserScreen) {
            // Hopper and dispenser heights come from `PanelGeometry` for 1 and 3 rows, with the
            // shared 424 width.
            bgW = 424; bgH = elvifen.util.PanelGeometry.composedHeight(3);
        }
        // Example: the inventory gives round(846 × 0.5) = 423 by round(472 × 0.5) = 236; on a 480
        // × 300 screen leftPos = 28 and topPos = 32. Creative gives a height of 245. Integer
        // division drops the odd pixel.
        if (bgW > 0) {
            int scaledWidth  = Math.round(bgW * BG_SCALE);
            int scaledHeight = Math.round(bgH * BG_SCALE);
            container.elvifen$setImageWidth(scaledWidth);
            container.elvifen$setImageHeight(scaledHeight);
            container.elvifen$setLeftPos((screen.width - scaledWidth) / 2);
            container.elvifen$setTopPos((screen.height - scaledHeight) / 2);
        }

          // --------------------------------------------------------------
          //  Reset the recipe book scroll position
          // --------------------------------------------------------------

        if (this instanceof RecipeUpdateListener) {
            // The scroll is reset on every `init` for recipe-book screens, so a reopened or
            // reinitialized screen starts at the top of the list.
            elvifen.util.CustomInventoryRecipeBook.resetScroll();
        }
    }
    
    /**
     * Empties every JuxtBin slot of the player's inventory menu when the screen closes.
     */
    @Inject(method = "removed()V", at = @At("TAIL"))
    private void elvifen$clearBinOnScreenClose(CallbackInfo ci) {
        // There is no local player outside a world, in which case there is nothing to clear.
        net.minecraft.client.player.LocalPlayer player =
                Minecraft.getInstance().player;
        if (player == null) return;

        // This always walks the player's own inventory menu, whichever container screen is
        // closing.
        for (net.minecraft.world.inventory.Slot slot : player.inventoryMenu.slots) {
            if (slot instanceof elvifen.util.JuxtBinSlot) {
                slot.set(net.minecraft.world.item.ItemStack.EMPTY);
            }
        }
    }

    // Main ElviFen entrance for the custom inventory recipe book.
    @Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true)
    private void elvifen$handleCustomRecipeBookClick(
            double mouseX,
            double mouseY,
            int button,
            CallbackInfoReturnable<Boolean> cir) {
        // The event is built before the gate, and `flag` stays false for every call made here.
        MouseButtonEvent event = new MouseButtonEvent(mouseX, mouseY, button);
        boolean flag = false;
        // With the custom recipe book inactive, clicks go straight to vanilla handling.
        if (!elvifen$recipeBook()) {
            return;
        }

        // Shulker, hopper and dispenser screens are left out here, unlike in `init`, so their
        // clicks skip the custom handler.
        if (!((Object) this instanceof InventoryScreen)
                && !(this instanceof RecipeUpdateListener)
                && !((Object) this instanceof AbstractFurnaceScreen)
                && !((Object) this instanceof ContainerScreen)
                && !((Object) this instanceof net.minecraft.client.gui.screens.inventory.EnchantmentScreen)) {
            return;
        }
            
        AbstractContainerScreenAccessor accessor = (AbstractContainerScreenAccessor) (Object) this;
        // Recalculate the panel size and position before handing the click on.
        if ((Object) this instanceof AbstractFurnaceScreen) {
            // A missing recipe book counts as closed. The book can be toggled after `init`, so the
            // size is rebuilt from the current visibility before the click is handled.
            boolean bookOpen = elvifen.compat.RecipeBookAccess.get(this) != null && elvifen.compat.RecipeBookAccess.get(this).isVisible();
            int furnaceWidth;
            int furnaceHeight;
            Screen screen;    // furnace branch

            {
                int bgWidth = bookOpen ? FURNACE_BG_WIDTH_OPEN : FURNACE_BG_WIDTH_CLOSED;
                float bgScale = FURNACE_BG_SCALE;
                // Closed: 424 × 0.5 = 212 wide; open: 423 wide; height 472 × 0.5 = 236 in both
                // cases.
                furnaceWidth = Math.round(bgWidth * bgScale);
                furnaceHeight = Math.round(FURNACE_BG_HEIGHT * bgScale);
                screen = (Screen) (Object) this;
                int scaledWidth = furnaceWidth;
                int scaledHeight = furnaceHeight;
                int newLeftPos = (screen.width - scaledWidth) / 2;
                int newTopPos  = (screen.height - scaledHeight) / 2;
                accessor.elvifen$setImageWidth(scaledWidth);
                accessor.elvifen$setImageHeight(scaledHeight);
                accessor.elvifen$setLeftPos(newLeftPos);
                accessor.elvifen$setTopPos(newTopPos);
            }
        } else if ((Object) this instanceof CraftingScreen) {
            boolean bookOpen = elvifen.compat.RecipeBookAccess.get(this) != null && elvifen.compat.RecipeBookAccess.get(this).isVisible();
            int craftingWidth;
            int craftingHeight;

            {
                // Mirrors the furnace branch with the crafting constants, so the panel's left edge
                // moves as the book opens or closes.
                int bgWidth = bookOpen ? CRAFTING_BG_WIDTH_OPEN : CRAFTING_BG_WIDTH_CLOSED;
                float bgScale = CRAFTING_BG_SCALE;
                craftingWidth = Math.round(bgWidth * bgScale);
                craftingHeight = Math.round(CRAFTING_BG_HEIGHT * bgScale);
                int scaledWidth = craftingWidth;
                int scaledHeight = craftingHeight;
                Screen screen = (Screen) (Object) this;
                int newLeftPos = (screen.width - scaledWidth) / 2;
                int newTopPos  = (screen.height - scaledHeight) / 2;
                accessor.elvifen$setImageWidth(scaledWidth);
                accessor.elvifen$setImageHeight(scaledHeight);
                accessor.elvifen$setLeftPos(newLeftPos);
                accessor.elvifen$setTopPos(newTopPos);
            }
        } else if ((Object) this instanceof InventoryScreen) {
            int inventoryWidth;
            int inventoryHeight;

            {
                // These are `BG_WIDTH` and `BG_HEIGHT` already multiplied by `BG_SCALE`, matching
                // what `init` sets for the inventory.
                inventoryWidth = 423;
                inventoryHeight = 236;
                int scaledWidth = inventoryWidth;
                int scaledHeight = inventoryHeight;
                Screen screen = (Screen) (Object) this;
                int newLeftPos = (screen.width - scaledWidth) / 2;
                int newTopPos  = (screen.height - scaledHeight) / 2;
                accessor.elvifen$setImageWidth(scaledWidth);
                accessor.elvifen$setImageHeight(scaledHeight);
                accessor.elvifen$setLeftPos(newLeftPos);
                accessor.elvifen$setTopPos(newTopPos);
            }
        }
        // If the handler consumes the click, vanilla `mouseClicked` is skipped with a true result.
        // Otherwise vanilla runs using the left/top position just written above.
        if (elvifen.util.CustomInventoryRecipeBook.handleMouseClicked((AbstractContainerScreen<?>) (Object) this, event, flag)) {
            cir.setReturnValue(true);
            cir.cancel();
        }
    }

    /** Forwards mouse drags to the custom inventory recipe book. */
    @Inject(method = "mouseDragged", at = @At("HEAD"), cancellable = true)
    private void elvifen$handleCustomRecipeBookDrag(
            double mouseX,
            double mouseY,
            int button,
            double dragX,
            double dragY,
            CallbackInfoReturnable<Boolean> cir) {
        MouseButtonEvent event = new MouseButtonEvent(mouseX, mouseY, button);
        if (!elvifen$recipeBook()) {
            return;
        }
        if (!((Object) this instanceof InventoryScreen)
                && !(this instanceof RecipeUpdateListener)
                && !((Object) this instanceof AbstractFurnaceScreen)) {
            return;
        }
        // Only the vertical drag distance is passed on; `dragX` goes unused.
        if (elvifen.util.CustomInventoryRecipeBook.handleMouseDragged((AbstractContainerScreen<?>) (Object) this, event, dragY)) {
            cir.setReturnValue(true);
            cir.cancel();
        }
    }

    /** Forwards key presses to the layout editor, with the Shift (bit 1) and Ctrl (bit 2) modifier states. */
    @Inject(method = "keyPressed", at = @At("HEAD"), cancellable = true)
    private void elvifen$handleRecipeLayoutEditorKey(int key, int scancode, int modifiers, CallbackInfoReturnable<Boolean> cir) {
        // The modifier bits follow GLFW: shift is bit 1 and control is bit 2.
        boolean shift = (modifiers & 1) != 0;
        boolean ctrl = (modifiers & 2) != 0;
        // Unlike the mouse handlers, keys are gated on the layout being enabled, not on the recipe
        // book being active.
        if (!elvifen$containers()) {
            return;
        }
        if (!((Object) this instanceof InventoryScreen)
                && !(this instanceof RecipeUpdateListener)
                && !((Object) this instanceof AbstractFurnaceScreen)
                && !((Object) this instanceof ContainerScreen)
                && !((Object) this instanceof net.minecraft.client.gui.screens.inventory.EnchantmentScreen)) {
            return;
        }
        if (elvifen.util.CustomInventoryRecipeBook.handleEditorKey((AbstractContainerScreen<?>) (Object) this, key, shift, ctrl)) {
            // A true return stops vanilla from acting on the key, such as closing the screen.
            cir.setReturnValue(true);
        }
    }

    /**
     * This hook is not cancellable, so vanilla always receives the release. It is forwarded even
     * when the recipe book is inactive, so the handler is told whenever the mouse is released.
     */
    @Inject(method = "mouseReleased", at = @At("HEAD"))
    private void elvifen$handleCustomRecipeBookRelease(
            double mouseX,
            double mouseY,
            int button,
            CallbackInfoReturnable<Boolean> cir) {
        if (!((Object) this instanceof InventoryScreen)
                && !((Object) this instanceof AbstractFurnaceScreen)
                && !(this instanceof RecipeUpdateListener)) {
            return;
        }
        elvifen.util.CustomInventoryRecipeBook.handleMouseReleased();
    }

    /** Skip the vanilla labels on the enchanting, crafting, furnace, chest and shulker box screens. */
    @Inject(method = "renderLabels(Lnet/minecraft/client/gui/GuiGraphics;II)V", at = @At("HEAD"), cancellable = true)
    private void elvifen$hideLabels(GuiGraphics guiGraphics, int mouseX, int mouseY, CallbackInfo ci) {
        // With the layout off, vanilla labels always draw.
        if (!elvifen$containers()) {
            return;
        }
        // The inventory, creative, hopper and dispenser screens are not listed, so they keep their
        // vanilla labels.
        if ((Object) this instanceof net.minecraft.client.gui.screens.inventory.EnchantmentScreen
                || (Object) this instanceof CraftingScreen
                || (Object) this instanceof AbstractFurnaceScreen
                || (Object) this instanceof ContainerScreen
                || (Object) this instanceof net.minecraft.client.gui.screens.inventory.ShulkerBoxScreen) {
            // Cancelling at HEAD skips the whole of `renderLabels`, including the player inventory
            // label.
            ci.cancel();
        }
    }

    // Container GUI title strip + title editor overlay
    @Inject(method = "render", at = @At("TAIL"))
    private void elvifen$renderGuiTitle(GuiGraphics guiGraphics, int mouseX, int mouseY, float tickProgress, CallbackInfo ci) {
        if (!elvifen$containers()) {
            return;
        }
        // Crafting and furnace screens lose their labels above but get no replacement title.
        if (!((Object) this instanceof ContainerScreen)
                && !((Object) this instanceof net.minecraft.client.gui.screens.inventory.ShulkerBoxScreen)
                && !((Object) this instanceof net.minecraft.client.gui.screens.inventory.EnchantmentScreen)) {
            return;
        }
        AbstractContainerScreen<?> screen = (AbstractContainerScreen<?>) (Object) this;
        AbstractContainerScreenAccessor acc = (AbstractContainerScreenAccessor) (Object) this;
        // The title is positioned from the left/top values set in `init`. Drawing at TAIL puts it
        // over the rest of the screen.
        TitleLayout.draw(screen, guiGraphics, Minecraft.getInstance().font, acc.elvifen$getLeftPos(), acc.elvifen$getTopPos());
        elvifen.util.CustomInventoryRecipeBook.renderTitleEditorOverlay(screen, guiGraphics);
    }

}
