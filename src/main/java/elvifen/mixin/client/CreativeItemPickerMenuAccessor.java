/*
 * Accessor interface on the creative screen's item picker menu. Casting the menu to it reads the
 * list of every item the selected tab or search shows, the live list the picker scrolls through,
 * so the screen can count its rows and fold or filter it in place.
 */
package elvifen.mixin.client;

import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(CreativeModeInventoryScreen.ItemPickerMenu.class)
public interface CreativeItemPickerMenuAccessor {
    @Accessor("items")
    NonNullList<ItemStack> elvifen$getItems();
}
