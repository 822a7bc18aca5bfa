/*
 * Changes TransferableSelectionList only when its owning screen is CustomResourcePackScreen:
 * taller rows, no header, a row width derived from the list width, and a scrollbar near the right
 * edge. Every injection checks the screen type, so vanilla pack screens keep their default
 * behaviour.
 */
package elvifen.mixin.client;

import elvifen.compat.Widgets;
import elvifen.screen.CustomResourcePackScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.screens.packs.PackSelectionScreen;
import net.minecraft.client.gui.screens.packs.TransferableSelectionList;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(TransferableSelectionList.class)
public class ResourcePackListMixin {
    @Shadow @Final private PackSelectionScreen screen;

    /**
     * Replaces the row height 36 with 48. The handler is static and reads the screen from the
     * captured constructor arguments, because it runs inside the constructor where the shadowed
     * field may not be assigned yet.
     */
    @ModifyConstant(method = "<init>", constant = @Constant(intValue = 36))
    private static int elvifen$packRowHeight(int height, Minecraft minecraft, PackSelectionScreen screen,
            int width, int listHeight, Component title) {
        return screen instanceof CustomResourcePackScreen ? 48 : height;
    }

    /**
     * Forces the first setRenderHeader argument to false for the custom screen; other screens keep
     * the original value.
     */
    @ModifyArg(method = "<init>", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/gui/screens/packs/TransferableSelectionList;setRenderHeader(ZI)V"), index = 0)
    private boolean elvifen$noScrollingHeader(boolean borders) {
        return !(screen instanceof CustomResourcePackScreen) && borders;
    }

    /**
     * Cancels header drawing entirely, in addition to disabling it through the constructor
     * argument.
     */
    @Inject(method = "renderHeader", at = @At("HEAD"), cancellable = true)
    private void elvifen$pinnedPackHeader(GuiGraphics graphics, int mouseX, int mouseY, CallbackInfo ci) {
        if (screen instanceof CustomResourcePackScreen) ci.cancel();
    }

    /**
     * Returns the list width less 28, floored at 40. For example, width 300 gives 272 and width 50
     * gives 40. ResourcePackEntryMixin takes 42 off this value for its text.
     */
    @Inject(method = "getRowWidth", at = @At("HEAD"), cancellable = true)
    private void elvifen$packRowWidth(CallbackInfoReturnable<Integer> cir) {
        if (screen instanceof CustomResourcePackScreen)
            cir.setReturnValue(Math.max(40, Widgets.width((AbstractSelectionList<?>) (Object) this) - 28));
    }

    /**
     * Puts the scrollbar 10 px left of the list's right edge. For example, x=20 with width 300
     * gives 310.
     */
    @Inject(method = "getScrollbarPosition", at = @At("HEAD"), cancellable = true)
    private void elvifen$packScrollbar(CallbackInfoReturnable<Integer> cir) {
        if (screen instanceof CustomResourcePackScreen) {
            TransferableSelectionList list = (TransferableSelectionList) (Object) this;
            cir.setReturnValue(Widgets.x(list) + Widgets.width(list) - 10);
        }
    }
}
