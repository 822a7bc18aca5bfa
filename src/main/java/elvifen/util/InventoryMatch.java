/*
 * Whether the player carries something that fits a recipe ingredient, for the recipe book's
 * "partly available" tint. It looks at the 36 main and hotbar slots, the ones the recipe book
 * counts when it decides what can be crafted; armour and the offhand are not searched.
 */
package elvifen.util;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

public final class InventoryMatch {

    private InventoryMatch() {
    }

    /** True as soon as one non-empty stack in the main or hotbar slots fits the ingredient. */
    public static boolean has(LocalPlayer player, Ingredient ingredient) {
        Inventory inventory = player.getInventory();
        for (int slot = 0; slot < Inventory.INVENTORY_SIZE; slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (!stack.isEmpty() && ingredient.test(stack)) {
                return true;
            }
        }
        return false;
    }
}
