/*
 * Turns each boolean game rule row's cycle button into an on/off switch. Before the row renders,
 * the button is moved to the right side, shrunk to 27x18, made fully transparent and stripped of
 * its text. It still takes clicks but shows nothing. After the row renders, the matching switch
 * texture is drawn in the same spot. Both injections compute the position the same way and must be
 * kept in step, or the clickable area and the drawn switch drift apart.
 */
package elvifen.mixin.client;

import elvifen.compat.Draw;
import elvifen.compat.Tex;
import elvifen.compat.Widgets;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.screens.worldselection.EditGameRulesScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(EditGameRulesScreen.BooleanRuleEntry.class)
public abstract class EditGameRulesBooleanRuleEntryMixin {
    @Shadow @Final private CycleButton<Boolean> checkbox;

    private static final ResourceLocation SWITCH_ON_TEX = Tex.id("elvifen:textures/gui/switch/on.png");
    private static final ResourceLocation SWITCH_OFF_TEX = Tex.id("elvifen:textures/gui/switch/off.png");
    private static final int SWITCH_TEX_WIDTH = 27;
    private static final int SWITCH_TEX_HEIGHT = 18;

    @Inject(
            method = "render",
            at = @At("HEAD")
    )
    private void elvifen$prepareSwitch(GuiGraphics guiGraphics, int index, int y, int x, int width, int height, int mouseX, int mouseY, boolean hovered, float delta, CallbackInfo ci) {
        int contentRight = x + width;
        int contentY = y;
        // The switch sits 18 pixels in from the row's right edge: x=40, width=300 gives
        // switchX=295.
        int switchX = contentRight - SWITCH_TEX_WIDTH - 18;
        int switchY = contentY + 1;

        checkbox.setX(switchX);
        checkbox.setY(switchY);
        checkbox.setWidth(SWITCH_TEX_WIDTH);
        Widgets.height(checkbox, SWITCH_TEX_HEIGHT);
        // Zero alpha hides the vanilla button while it stays in place for input; the empty message
        // removes its label.
        checkbox.setAlpha(0.0F);
        checkbox.setMessage(Component.empty());
    }

    @Inject(
            method = "render",
            at = @At("TAIL")
    )
    private void elvifen$renderSwitch(GuiGraphics guiGraphics, int index, int y, int x, int width, int height, int mouseX, int mouseY, boolean hovered, float delta, CallbackInfo ci) {
        int contentRight = x + width;
        int contentY = y;
        int switchX = contentRight - SWITCH_TEX_WIDTH - 18;
        int switchY = contentY + 1;

        // Boolean.TRUE.equals treats a null value as off.
        ResourceLocation texture = Boolean.TRUE.equals(checkbox.getValue()) ? SWITCH_ON_TEX : SWITCH_OFF_TEX;

        Draw.tex(guiGraphics, texture, switchX, switchY, 0, 0, SWITCH_TEX_WIDTH, SWITCH_TEX_HEIGHT, SWITCH_TEX_WIDTH, SWITCH_TEX_HEIGHT);
    }
}
