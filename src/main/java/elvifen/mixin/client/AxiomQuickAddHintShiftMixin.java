/*
 * In the creative inventory, this moves the container's leftPos and topPos right after the parent
 * render call. It only runs when AXIOM_PRESENT and the creative-screen option are both set, and
 * the search box is visible, focused and non-empty. The real positions are copied into
 * AxiomHintShift, and shifted is set to true, before they are overwritten.
 */
package elvifen.mixin.client;

import elvifen.compat.AxiomHintShift;
import elvifen.config.ElviFenConfigManager;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = CreativeModeInventoryScreen.class, priority = 500)
public abstract class AxiomQuickAddHintShiftMixin {
    private static final int AXIOM_HINT_X = 157;
    private static final int AXIOM_HINT_Y = 4;
    private static final int HINT_W = 14;
    private static final int HINT_H = 12;

    @Inject(
        method = "render(Lnet/minecraft/client/gui/GuiGraphics;IIF)V",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/screens/inventory/EffectRenderingInventoryScreen;render(Lnet/minecraft/client/gui/GuiGraphics;IIF)V", shift = At.Shift.AFTER)
    )
    private void elvifen$shiftForAxiomHint(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        if (!ElviFenConfigManager.AXIOM_PRESENT || !ElviFenConfigManager.useCreativeScreen()) return;
        EditBox box = ((CreativeModeInventoryScreenAccessor) this).elvifen$getSearchBox();
        // A missing, hidden, unfocused or empty search box leaves the positions untouched and
        // shifted unchanged.
        if (box == null || !box.isVisible() || !box.isFocused() || box.getValue().isEmpty()) return;

        AbstractContainerScreenAccessor screen = (AbstractContainerScreenAccessor) this;
        AxiomHintShift.savedLeft = screen.elvifen$getLeftPos();
        AxiomHintShift.savedTop = screen.elvifen$getTopPos();
        AxiomHintShift.shifted = true;

        // Places a 14×12 hint 2 px inside the search box's right edge, centred vertically. The
        // screen origin is then offset so a point at 157,4 from it lands there. Example: a box at
        // x 80 with width 90 gives hintX 154 and leftPos -3.
        int hintX = box.getX() + box.getWidth() - HINT_W - 2;
        int hintY = box.getY() + (box.getHeight() - HINT_H) / 2;
        screen.elvifen$setLeftPos(hintX - AXIOM_HINT_X);
        screen.elvifen$setTopPos(hintY - AXIOM_HINT_Y);
    }
}
