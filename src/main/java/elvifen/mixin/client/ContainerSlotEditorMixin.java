/*
 * Hooks the slot editor into chest-style container screens. Key presses, clicks, drags and
 * releases are offered first to ContainerSlotEditor, which returns true when it takes the event. A
 * true result cancels the vanilla handler, so the screen never sees that input. Rendering passes
 * the screen to the editor after the normal draw, so its overlay sits on top. Click, drag and
 * release are meant to form one gesture.
 */
package elvifen.mixin.client;

import elvifen.compat.input.KeyEvent;
import elvifen.compat.input.MouseButtonEvent;
import elvifen.util.ContainerSlotEditor;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AbstractContainerScreen.class)
public class ContainerSlotEditorMixin {

    // Editor hotkeys; returning true consumes the key.
    @Inject(method = "keyPressed", at = @At("HEAD"), cancellable = true)
    private void elvifen$editorKey(int key, int scanCode, int modifiers, CallbackInfoReturnable<Boolean> cir) {
        KeyEvent event = new KeyEvent(key, scanCode, modifiers);
        // The mixin covers every AbstractContainerScreen, but only ContainerScreen instances reach
        // the editor; other container screens keep vanilla input.
        if (!((Object) this instanceof ContainerScreen)) return;
        // Only the key code and the shift and control state are forwarded, not the scan code or
        // other modifiers.
        if (ContainerSlotEditor.handleKey((AbstractContainerScreen<?>) (Object) this,
                event.key(), event.hasShiftDown(), event.hasControlDown())) {
            cir.setReturnValue(true);
        }
    }

    // Editor click gestures.
    @Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true)
    private void elvifen$editorClick(double mouseX, double mouseY, int button, CallbackInfoReturnable<Boolean> cir) {
        MouseButtonEvent event = new MouseButtonEvent(mouseX, mouseY, button);
        if (!((Object) this instanceof ContainerScreen)) return;
        // The mouse button is not forwarded, so the editor receives clicks from any button alike.
        if (ContainerSlotEditor.handleMouseClicked((AbstractContainerScreen<?>) (Object) this,
                event.x(), event.y())) {
            cir.setReturnValue(true);
        }
    }

    // Editor drag gestures.
    @Inject(method = "mouseDragged", at = @At("HEAD"), cancellable = true)
    private void elvifen$editorDrag(double mouseX, double mouseY, int button, double dragX, double dragY,
            CallbackInfoReturnable<Boolean> cir) {
        MouseButtonEvent event = new MouseButtonEvent(mouseX, mouseY, button);
        if (!((Object) this instanceof ContainerScreen)) return;
        // The drag deltas are dropped; the editor works from the absolute cursor position only.
        if (ContainerSlotEditor.handleMouseDragged((AbstractContainerScreen<?>) (Object) this,
                event.x(), event.y())) {
            cir.setReturnValue(true);
        }
    }

    // Finish an editor gesture on release.
    @Inject(method = "mouseReleased", at = @At("HEAD"), cancellable = true)
    private void elvifen$editorRelease(double mouseX, double mouseY, int button, CallbackInfoReturnable<Boolean> cir) {
        if (!((Object) this instanceof ContainerScreen)) return;
        // Release carries no position; the editor finishes its gesture from state kept since the
        // click and drags.
        if (ContainerSlotEditor.handleMouseReleased((AbstractContainerScreen<?>) (Object) this)) {
            cir.setReturnValue(true);
        }
    }

    // Draw the editor overlay over the container render.
    @Inject(method = "render", at = @At("TAIL"))
    private void elvifen$editorOverlay(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        // Injected at TAIL, after the whole render body, so the overlay paints over everything
        // that method drew.
        if (!((Object) this instanceof ContainerScreen)) return;
        ContainerSlotEditor.render((AbstractContainerScreen<?>) (Object) this, guiGraphics, mouseX, mouseY);
    }
}
