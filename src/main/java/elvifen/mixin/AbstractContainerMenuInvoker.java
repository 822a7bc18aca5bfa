/*
 * Invoker interface on AbstractContainerMenu. Casting a menu to it calls the menu's protected
 * addSlot, so slots can be appended to a menu after it is built.
 */
package elvifen.mixin;

import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(AbstractContainerMenu.class)
public interface AbstractContainerMenuInvoker {
    /**
     * Gives the slot the next index in the menu and adds it; returns the same slot.
     */
    @Invoker("addSlot")
    Slot elvifen$addSlot(Slot slot);
}
