/*
 * Brackets the listed menus' quickMoveStack with QuickMoveContext.push() and pop(), so code
 * reached during a workstation shift-click can tell that one is in progress.
 */
package elvifen.mixin;

import elvifen.util.QuickMoveContext;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractFurnaceMenu;
import net.minecraft.world.inventory.BeaconMenu;
import net.minecraft.world.inventory.BrewingStandMenu;
import net.minecraft.world.inventory.CartographyTableMenu;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.CrafterMenu;
import net.minecraft.world.inventory.GrindstoneMenu;
import net.minecraft.world.inventory.HorseInventoryMenu;
import net.minecraft.world.inventory.ItemCombinerMenu;
import net.minecraft.world.inventory.LoomMenu;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.inventory.StonecutterMenu;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Marks workstation quickMoveStack calls in QuickMoveContext for the duration of the call.
 */
@Mixin({
    ItemCombinerMenu.class,
    GrindstoneMenu.class,
    StonecutterMenu.class,
    LoomMenu.class,
    CartographyTableMenu.class,
    BrewingStandMenu.class,
    MerchantMenu.class,
    BeaconMenu.class,
    CrafterMenu.class,
    HorseInventoryMenu.class,
    CraftingMenu.class,
    AbstractFurnaceMenu.class
})
public class WorkstationQuickMoveMixin {
    // Pushes before any vanilla logic runs, so moveItemStackTo calls inside the method already see
    // the context.
    @Inject(method = "quickMoveStack", at = @At("HEAD"))
    private void elvifen$begin(Player player, int quickSlot, CallbackInfoReturnable<ItemStack> cir) {
        QuickMoveContext.push();
    }

    // A RETURN injection runs before every return instruction, so each normal exit pops once and
    // matches the push made at HEAD.
    @Inject(method = "quickMoveStack", at = @At("RETURN"))
    private void elvifen$end(Player player, int quickSlot, CallbackInfoReturnable<ItemStack> cir) {
        QuickMoveContext.pop();
    }
}
