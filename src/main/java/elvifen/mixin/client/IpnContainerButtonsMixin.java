/*
 * Adjusts the numbers that the sorting-button widget passes to its layout calls inside reHint, so
 * the buttons follow ElviFen's container panel. Each hook first asks elvifen$panel whether the
 * current screen is an enabled, non-creative container screen, and returns the upstream value
 * unchanged when it isn't. setTopRight arguments move for storage screens, setBottomRight
 * arguments move for the player inventory, and several literal offsets are rewritten. @Pseudo and
 * require = 0 let the mixin load and apply even when the target class or an injection point is
 * absent, leaving upstream placement as it was.
 */
package elvifen.mixin.client;

import elvifen.compat.Ui;
import elvifen.util.ContainerFeatures;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractFurnaceScreen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.gui.screens.inventory.CraftingScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

/**
 * Shifts the Inventory Profiles Next sorting buttons so they follow the
 * ElviFen container panel size and inventory slot positions.
 */
@Pseudo
@Mixin(targets =
        "org.anti_ad.mc.ipnext.gui.inject.SortingButtonCollectionWidget$InitWidgets",
        remap = false)
public class IpnContainerButtonsMixin {

    /**
     * Returns the current screen as a panel accessor only when it implements
     * AbstractContainerScreenAccessor, is not the creative inventory and ContainerFeatures enables
     * it; a null result tells every hook to keep the upstream value.
     */
    private static AbstractContainerScreenAccessor elvifen$panel() {
        Screen screen = Ui.current();
        if (!(screen instanceof AbstractContainerScreenAccessor panel)
                || screen instanceof CreativeModeInventoryScreen
                || !ContainerFeatures.enabled(screen)) {
            return null;
        }
        return panel;
    }

    @ModifyArg(method = "reHint",
            at = @At(value = "INVOKE",
                    target = "Lorg/anti_ad/mc/common/gui/layout/"
                            + "WidgetExtensionsKt;setTopRight(Lorg/anti_ad"
                            + "/mc/common/gui/widgets/Widget;II)V"),
            index = 2, require = 0)
    private int elvifen$storageRight(int original) {
        // Shifts setTopRight's last int argument (index 2) by how far the panel's image width
        // exceeds 212, clamped at zero, plus 8 on ContainerScreen; e.g. image width 230 on a chest
        // screen turns 100 into 100 + 18 + 8 = 126.
        AbstractContainerScreenAccessor panel = elvifen$panel();
        return panel == null ? original
                : original + Math.max(0, panel.elvifen$getImageWidth() - 212)
                + (Ui.current() instanceof ContainerScreen ? 8 : 0);
    }

    @ModifyArg(method = "reHint",
            at = @At(value = "INVOKE",
                    target = "Lorg/anti_ad/mc/common/gui/layout/"
                            + "WidgetExtensionsKt;setTopRight(Lorg/anti_ad"
                            + "/mc/common/gui/widgets/Widget;II)V"),
            index = 1, require = 0)
    private int elvifen$storageHeaderTop(int original) {
        // Adds 12 to setTopRight's first int argument only on ContainerScreen with an active
        // panel; other container screens keep the upstream value.
        return elvifen$panel() != null && Ui.current() instanceof ContainerScreen
                ? original + 12 : original;
    }

    @ModifyArg(method = "reHint",
            at = @At(value = "INVOKE",
                    target = "Lorg/anti_ad/mc/common/gui/layout/"
                            + "WidgetExtensionsKt;setBottomRight(Lorg/anti_ad"
                            + "/mc/common/gui/widgets/Widget;II)V"),
            index = 2, require = 0)
    private int elvifen$inventoryRight(int original) {
        AbstractContainerScreenAccessor panel = elvifen$panel();
        if (panel == null) {
            return original;
        }
        Screen screen = Ui.current();
        // Adds an extra amount by screen type: 70 for the survival inventory, 32 for crafting and
        // furnace-family screens, and 0 otherwise; e.g. a furnace with image width 212 gives
        // original + 0 + 32.
        int controls = screen instanceof InventoryScreen ? 70
                : screen instanceof CraftingScreen
                        || screen instanceof AbstractFurnaceScreen ? 32 : 0;
        return original + Math.max(0, panel.elvifen$getImageWidth() - 212)
                + controls;
    }

    @ModifyArg(method = "reHint",
            at = @At(value = "INVOKE",
                    target = "Lorg/anti_ad/mc/common/gui/layout/"
                            + "WidgetExtensionsKt;setBottomRight(Lorg/anti_ad"
                            + "/mc/common/gui/widgets/Widget;II)V"),
            index = 1, require = 0)
    private int elvifen$playerHeaderBottom(int original) {
        AbstractContainerScreenAccessor panel = elvifen$panel();
        Minecraft minecraft = Minecraft.getInstance();
        // Applies only to the survival inventory with a player present, because the slot scan
        // below reads the player's inventory.
        if (panel == null || !(Ui.current() instanceof InventoryScreen)
                || minecraft.player == null) {
            return original;
        }
        // Finds the smallest y among slots backed by the player's inventory with container index 9
        // to 35, the main grid without the hotbar; MAX_VALUE means no such slot was found.
        int firstRow = Integer.MAX_VALUE;
        for (Slot slot : panel.elvifen$getMenu().slots) {
            int index = slot.getContainerSlot();
            if (slot.container == minecraft.player.getInventory()
                    && index >= 9 && index < 36) {
                firstRow = Math.min(firstRow, slot.y);
            }
        }
        // With no matching slot there is no row to align to, so the upstream value stands.
        if (firstRow == Integer.MAX_VALUE) {
            return original;
        }
        // Example: image height 166 and first row y 84 give 166 - 84 + 7 = 89, so the argument
        // shifts by 89 - 107 = -18.
        int desiredSortInset = panel.elvifen$getImageHeight() - firstRow + 7;
        return original + desiredSortInset - 107;
    }

    /**
     * Every 85 and 97 literal in reHint gains 22 while the panel is active, including any use of
     * those numbers unrelated to the header.
     */
    @ModifyConstant(method = "reHint", constant = {
            @Constant(intValue = 85), @Constant(intValue = 97) }, require = 0)
    private int elvifen$inventoryHeader(int original) {
        return elvifen$panel() == null ? original : original + 22;
    }

    @ModifyConstant(method = "reHint", constant = {
            @Constant(intValue = 31), @Constant(intValue = 27),
            @Constant(intValue = 13), @Constant(intValue = 81) }, require = 0)
    private int elvifen$craftingCheckbox(int original) {
        // While the panel is active, all these upstream offsets become one
        // fixed offset.
        return elvifen$panel() == null ? original : 45;
    }
}
