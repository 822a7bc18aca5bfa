/*
 * Takes over drawing of cycle buttons. When custom screens are on and the current screen is a LAN
 * screen, a boolean cycle button is drawn as an on/off switch texture. Otherwise, a button with a
 * registered dropdown widget is drawn by that widget. Every other button keeps its vanilla
 * rendering.
 */
package elvifen.mixin.client;

import elvifen.compat.Draw;
import elvifen.compat.Tex;
import elvifen.config.ElviFenConfigManager;
import elvifen.util.CycleDropdowns;
import elvifen.util.LanScreenStyle;
import elvifen.widget.DropdownWidget;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.CycleButton;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractButton.class)
public class CycleDropdownDrawMixin {
    @Inject(method = "renderWidget", at = @At("HEAD"), cancellable = true)
    private void elvifen$dropdown(GuiGraphics g, int mx, int my, float a, CallbackInfo ci) {
        Object button = this;
        // The injection targets AbstractButton, so every button passes through here and only
        // CycleButton instances continue.
        if (!(button instanceof CycleButton<?> cycle)) return;
        if (ElviFenConfigManager.isCustomScreens() && LanScreenStyle.isLan(Minecraft.getInstance().screen) && cycle.getValue() instanceof Boolean enabled) {
            // The full 27x18 switch texture is drawn at the button's top-left corner, whatever
            // size the button is.
            Draw.tex(g, Tex.id("elvifen:textures/gui/switch/" + (enabled ? "on" : "off") + ".png"), cycle.getX(), cycle.getY(), 0, 0, 27, 18, 27, 18);
            ci.cancel();
            return;
        }
        DropdownWidget<?> widget = CycleDropdowns.get(cycle);
        if (widget == null) return;
        widget.render(g, mx, my, a);
        // Cancelling stops vanilla from also drawing the button under the dropdown.
        ci.cancel();
    }
}
