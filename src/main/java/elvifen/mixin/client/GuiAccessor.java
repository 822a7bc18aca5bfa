/*
 * Exposes Gui.renderSlot through a Mixin invoker, so code holding a Gui cast to this interface can
 * draw a hotbar-style slot, passing position, player, stack and seed straight through.
 */
package elvifen.mixin.client;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Invoker for Gui.renderSlot. */
@Mixin(Gui.class)
public interface GuiAccessor {

    @Invoker("renderSlot")
    void elvifen$renderSlot(GuiGraphics guiGraphics, int x, int y, DeltaTracker deltaTracker, Player player, ItemStack stack, int seed);
}
