/*
 * Accessor interface on CreativeModeInventoryScreen. Casting the creative screen to it reads its
 * search box, so other hooks can see where the box is and whether it is in use.
 */
package elvifen.mixin.client;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(CreativeModeInventoryScreen.class)
public interface CreativeModeInventoryScreenAccessor {
    @Accessor("searchBox")
    EditBox elvifen$getSearchBox();
}
