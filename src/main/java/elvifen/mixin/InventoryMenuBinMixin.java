/*
 * Adds the bin slot to the player's inventory menu at the end of its constructor, for a player
 * that may use it (MenuExtraSlots.binAllowedFor); the inventory screen places it from the bin
 * position of inventory_slots.json.
 */
package elvifen.mixin;

import elvifen.util.JuxtBinSlot;
import elvifen.util.MenuExtraSlots;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(InventoryMenu.class)
public class InventoryMenuBinMixin {
    @Inject(method = "<init>", at = @At("TAIL"))
    private void elvifen$bin(Inventory inventory, boolean active, Player owner, CallbackInfo ci) {
        if (MenuExtraSlots.binAllowedFor(owner)) ((AbstractContainerMenuInvoker) this).elvifen$addSlot(new JuxtBinSlot(37, 125));
    }
}
