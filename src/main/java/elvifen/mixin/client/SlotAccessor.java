/*
 * Accessor interface on Slot. Casting a slot to it reads and writes its x and y, even though they
 * are final, and writes its index in the menu, so layouts can move slots and menus can renumber
 * them.
 */
package elvifen.mixin.client;

import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(Slot.class)
public interface SlotAccessor {
    @Accessor("x")
    int elvifen$getX();
    @Accessor("y")
    int elvifen$getY();

    @Accessor("x")
    @Mutable
    void elvifen$setX(int value);
    @Accessor("y")
    @Mutable
    void elvifen$setY(int value);

    @Accessor("index")
    void elvifen$setIndex(int value);
}
