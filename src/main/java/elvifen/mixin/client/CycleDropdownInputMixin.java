/*
 * Pressing a cycle button that has a registered dropdown widget opens that dropdown instead of
 * stepping to the next value; buttons without one cycle as usual.
 */
package elvifen.mixin.client;

import elvifen.util.CycleDropdowns;
import elvifen.widget.DropdownWidget;

import net.minecraft.client.gui.components.CycleButton;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(CycleButton.class)
public class CycleDropdownInputMixin {
    @SuppressWarnings("rawtypes")
    @Inject(method = "onPress", at = @At("HEAD"), cancellable = true)
    private void elvifen$openDropdown(CallbackInfo ci) {
        DropdownWidget<?> widget = CycleDropdowns.get((CycleButton) (Object) this);
        if (widget == null) return;
        widget.openDropdown();
        // Cancelling skips the vanilla value step, so the press only opens the list.
        ci.cancel();
    }
}
