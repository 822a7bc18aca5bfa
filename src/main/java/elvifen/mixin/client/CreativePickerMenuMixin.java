/*
 * Gives the creative picker menu the slots of the 19 x 4 grid and its overflow row: at the end of
 * the constructor, one picker slot from CreativeSlotUtil for each container index past the menu's
 * own 45, and scrollTo fills the 76 grid slots with rows of 19 items, the row count matching the
 * creative screen's scroll bar. With the custom creative screen off, the menu keeps its own slots
 * and scrolling.
 */
package elvifen.mixin.client;

import elvifen.config.ElviFenConfigManager;
import elvifen.mixin.AbstractContainerMenuInvoker;
import elvifen.util.CreativeSlotUtil;

import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.core.NonNullList;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(CreativeModeInventoryScreen.ItemPickerMenu.class)
public abstract class CreativePickerMenuMixin {
    @Shadow @Final public NonNullList<ItemStack> items;

    @Inject(method = "<init>", at = @At("TAIL"))
    private void elvifen$gridSlots(Player player, CallbackInfo ci) {
        if (!ElviFenConfigManager.useCreativeScreen()) return;
        SimpleContainer container = CreativeSlotUtil.getCreativeContainer();
        for (int index = 45; container != null && index < container.getContainerSize(); index++) {
            Slot slot = CreativeSlotUtil.createCustomCreativeSlot(container, index, 9 + index % 19 * 18, 18 + index / 19 * 18);
            if (slot != null) ((AbstractContainerMenuInvoker) this).elvifen$addSlot(slot);
        }
    }

    @Inject(method = "scrollTo", at = @At("HEAD"), cancellable = true)
    private void elvifen$scrollRows(float position, CallbackInfo ci) {
        SimpleContainer container = CreativeSlotUtil.getCreativeContainer();
        if (!ElviFenConfigManager.useCreativeScreen() || container == null) return;
        int rows = Math.max(0, (items.size() + 18) / 19 - 4);
        int first = Math.max(0, (int) (position * rows + 0.5f));
        for (int index = 0; index < 76; index++) {
            int item = first * 19 + index;
            container.setItem(index, item < items.size() ? items.get(item) : ItemStack.EMPTY);
        }
        ci.cancel();
    }
}
