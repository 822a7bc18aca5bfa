/*
 * Runs at the tail of every constructor of the listed menus, finds the first slot whose container
 * is the player Inventory, and adds the extra player slots at x 37 with a y that depends on the
 * menu type. A flag makes this happen at most once per menu. If the menu has no player-inventory
 * slot, nothing is added and the flag stays false.
 */
package elvifen.mixin;

import elvifen.util.MenuExtraSlots;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.AbstractFurnaceMenu;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.BeaconMenu;
import net.minecraft.world.inventory.BrewingStandMenu;
import net.minecraft.world.inventory.CartographyTableMenu;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.CrafterMenu;
import net.minecraft.world.inventory.GrindstoneMenu;
import net.minecraft.world.inventory.HorseInventoryMenu;
import net.minecraft.world.inventory.LoomMenu;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.inventory.SmithingMenu;
import net.minecraft.world.inventory.StonecutterMenu;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Adds the extra player slots to workstation menus once, after construction, using the
 * player inventory found among the menu's slots. The y position depends on the menu type.
 */
@Mixin({
    AnvilMenu.class,
    SmithingMenu.class,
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
public class WorkstationMenuSlotsMixin {
    // "<init>*" matches every constructor, so a constructor that delegates to another reaches TAIL
    // twice; this flag stops the second pass from adding duplicate slots.
    @Unique
    private boolean elvifen$workstationExtras = false;

    @Inject(method = "<init>*", at = @At("TAIL"), remap = false)
    private void elvifen$extras(CallbackInfo ci) {
        if (elvifen$workstationExtras) return;
        AbstractContainerMenu menu = (AbstractContainerMenu) (Object) this;
        // Use the first slot backed by the player inventory as the target inventory.
        for (Slot s : menu.slots) {
            if (s.container instanceof Inventory inv) {
                elvifen$workstationExtras = true;
                // Beacon, horse and crafter menus use a fixed y of 149, whatever their
                // playerStart.
                boolean usesPlayerStart = !((Object) menu instanceof BeaconMenu)
                    && !((Object) menu instanceof HorseInventoryMenu)
                    && !((Object) menu instanceof CrafterMenu);
                // Brewing stand and merchant menus start at 125 and the other listed menus at 133.
                // For example, a merchant menu gets 125 and a beacon menu gets 149.
                int playerStart = ((Object) menu instanceof BrewingStandMenu || (Object) menu instanceof MerchantMenu) ? 125 : 133;
                int playerY = usesPlayerStart ? playerStart : 149;
                MenuExtraSlots.add((AbstractContainerMenuInvoker) this, inv, 37, playerY);
                // Returns after the first matching slot, so later Inventory slots are never
                // examined.
                return;
            }
        }
    }
}
