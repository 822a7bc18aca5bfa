/*
 * Replaces the vanilla drawing of beacon effect buttons with a flat bevelled cell when the beacon
 * container style is on in config. The hook at the head of renderWidget fills the face and then
 * adds one-pixel edges: light on top and left, shadow on bottom and right. It then calls the
 * shadowed renderIcon so the effect icon sits on top, and cancels so the vanilla sprite is never
 * drawn over it.
 */
package elvifen.mixin.client;

import elvifen.config.ContainerCategory;
import elvifen.config.ElviFenConfigManager;
import elvifen.util.UiTheme;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "net.minecraft.client.gui.screens.inventory.BeaconScreen$BeaconScreenButton")
public abstract class BeaconButtonMixin {
    /**
     * Shadowed from the target button so the selected state can pick its own face and edge
     * colours.
     */
    @Shadow public abstract boolean isSelected();

    @Shadow protected abstract void renderIcon(GuiGraphics guiGraphics);

    @Inject(method = "renderWidget", at = @At("HEAD"), cancellable = true)
    private void elvifen$cell(GuiGraphics guiGraphics, int mouseX, int mouseY, float delta,
                             CallbackInfo ci) {
        // With the beacon style off this returns without cancelling, so vanilla renders the button
        // unchanged.
        if (!ElviFenConfigManager.useContainer(ContainerCategory.BEACON)) return;
        AbstractWidget button = (AbstractWidget) (Object) this;
        int x = button.getX();
        int y = button.getY();
        int w = button.getWidth();
        int h = button.getHeight();
        boolean lightTheme = UiTheme.light();
        // Face colour is picked in priority order: inactive, then selected, then hovered or
        // focused, then idle. The selected colour ignores the theme, while the other three states
        // each have a light and a dark variant.
        int face = !button.active ? lightTheme ? -6580590 : -12567239
                : isSelected() ? -8815515 : button.isHoveredOrFocused()
                ? lightTheme ? -4212042 : -9607072 : lightTheme ? -3488319 : -10988465;
        // The light edge has no hover variant, so a hovered button keeps the same top and left
        // edges as an idle one.
        int light = !button.active ? lightTheme ? -5199195 : -10396330
                : isSelected() ? -3879019 : lightTheme ? -922649 : -7896710;
        int shadow = lightTheme ? -6054245 : -14080220;
        guiGraphics.fill(x, y, x + w, y + h, face);
        guiGraphics.fill(x, y, x + w, y + 1, light);
        guiGraphics.fill(x, y, x + 1, y + h, light);
        guiGraphics.fill(x, y + h - 1, x + w, y + h, shadow);
        guiGraphics.fill(x + w - 1, y, x + w, y + h, shadow);
        // The icon must come after the fills or they would paint over it, and the cancel is what
        // stops the vanilla background from drawing as well.
        renderIcon(guiGraphics);
        ci.cancel();
    }
}
