/*
 * Invoker interface on the creative screen's item picker menu. Casting the menu to it calls the
 * menu's own scrollTo, which fills the picker slots with the rows at a scroll position from 0
 * (top) to 1 (bottom).
 */
package elvifen.mixin.client;

import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(CreativeModeInventoryScreen.ItemPickerMenu.class)
public interface CreativeItemPickerMenuInvoker {
    @Invoker("scrollTo")
    void elvifen$scrollTo(float position);
}
