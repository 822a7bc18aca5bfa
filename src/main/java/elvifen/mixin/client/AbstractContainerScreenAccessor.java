/*
 * Accessor interface on AbstractContainerScreen. Casting a container screen to it reads its menu
 * and hovered slot, and reads and writes its position and image size, so other code can resize
 * and recentre the screen to the art it draws.
 */
package elvifen.mixin.client;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(AbstractContainerScreen.class)
public interface AbstractContainerScreenAccessor {
    @Accessor("menu")
    AbstractContainerMenu elvifen$getMenu();

    @Accessor("hoveredSlot")
    Slot elvifen$getHoveredSlot();

    @Accessor("leftPos")
    int elvifen$getLeftPos();
    @Accessor("topPos")
    int elvifen$getTopPos();
    @Accessor("imageWidth")
    int elvifen$getImageWidth();
    @Accessor("imageHeight")
    int elvifen$getImageHeight();

    /**
     * The setters only write the field; the screen's own layout is not run again.
     */
    @Accessor("leftPos")
    void elvifen$setLeftPos(int value);
    @Accessor("topPos")
    void elvifen$setTopPos(int value);
    @Accessor("imageWidth")
    void elvifen$setImageWidth(int value);
    @Accessor("imageHeight")
    void elvifen$setImageHeight(int value);
}
