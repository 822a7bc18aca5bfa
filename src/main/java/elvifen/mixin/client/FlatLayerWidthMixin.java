/*
 * Replaces the constant 213 in the flat-world layer entry's render with a column position derived
 * from the screen width, but only when custom screens are on.
 */
package elvifen.mixin.client;

import elvifen.config.ElviFenConfigManager;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

/** Places the flat-world layer height column relative to the custom list width. */
@Mixin(targets = "net.minecraft.client.gui.screens.CreateFlatWorldScreen$DetailsList$Entry")
public class FlatLayerWidthMixin {

    @ModifyConstant(method = "render", constant = @Constant(intValue = 213))
    private int elvifen$heightColumn(int original) {
        if (!ElviFenConfigManager.isCustomScreens()) {
            return original;
        }
        // For a 427-wide screen, min(320, 395) - 33 = 287; for a 300-wide screen, min(320, 268) -
        // 33 = 235. A current screen must exist while entries render.
        return Math.min(320, Minecraft.getInstance().screen.width - 32) - 33;
    }
}
