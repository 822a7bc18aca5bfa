/*
 * Lets other code call the enchantment screen's private book-rendering method at a chosen position
 * and partial tick.
 */
package elvifen.mixin.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.EnchantmentScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(EnchantmentScreen.class)
public interface EnchantmentScreenAccessor {
    @Invoker("renderBook")
    void elvifen$callRenderBook(GuiGraphics guiGraphics, int x, int y, float partialTick);
}
