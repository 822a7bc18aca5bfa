/*
 * When HUD panel art is enabled, both hooks replace the gamemode switcher's vanilla slot drawing
 * with ElviFen textures placed at the widget's own position in a fixed 26 by 26 square, then cancel
 * the vanilla method. When panel art is off, each hook returns before doing anything, so vanilla
 * drawing runs unchanged.
 */
package elvifen.mixin.client;

import elvifen.compat.Draw;
import elvifen.compat.Tex;
import elvifen.util.HudPanelArt;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.debug.GameModeSwitcherScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Paint the gamemode switcher slots with the ElviFen hotbar slot art (hotbar.png) and
// the ElviFen selection sprite when selected.
@Mixin(GameModeSwitcherScreen.GameModeSlot.class)
public class GameModeSlotArtMixin {
    /** Base hotbar slot, drawn stretched over the widget bounds. */
    @Inject(method = "drawSlot", at = @At("HEAD"), cancellable = true)
    private void elvifen$slot(GuiGraphics graphics, CallbackInfo ci) {
        if (!HudPanelArt.enabled()) return;
        // The double cast through Object is how the mixin reaches the target instance, and it
        // relies on the slot being an AbstractWidget at runtime so its x and y can be read.
        AbstractWidget slot = (AbstractWidget) (Object) this;
        Draw.texStretch(graphics, Tex.id("elvifen:textures/gui/sprites/hud/hotbar.png"),
                slot.getX(), slot.getY(), 26, 26, 6f, 6f, 39, 39, 352, 59);
        // Cancelling after drawing keeps the vanilla slot art from being painted over the
        // stretched texture.
        ci.cancel();
    }

    /** ElviFen hotbar selection box when selected. */
    @Inject(method = "drawSelection", at = @At("HEAD"), cancellable = true)
    private void elvifen$selection(GuiGraphics graphics, CallbackInfo ci) {
        if (!HudPanelArt.enabled()) return;
        AbstractWidget slot = (AbstractWidget) (Object) this;
        Draw.sprite(graphics, Tex.id("elvifen:hud/hotbar_selection"), slot.getX(), slot.getY(), 26, 26);
        // Cancelled only on the panel-art path, so the vanilla selection box is replaced rather
        // than layered under this sprite.
        ci.cancel();
    }
}
