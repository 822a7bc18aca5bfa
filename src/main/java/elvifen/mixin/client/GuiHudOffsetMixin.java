/*
 * When the hotbar option is on, lifts the status bars, selected-item name, experience bar, jump
 * meter and level number by HUD_RAISE units. It also narrows their half-width from 91 to 88 and
 * their full width to 176, matching the 176-unit hotbar drawn at half scale. Each hook returns the
 * game's own value when the option is off.
 */
package elvifen.mixin.client;

import elvifen.config.ElviFenConfigManager;

import net.minecraft.client.gui.Gui;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

@Mixin(Gui.class)
public class GuiHudOffsetMixin {
    private static final int HUD_RAISE = 6;
    private static final int HOTBAR_HALF_WIDTH = 88;

    @Unique
    private static boolean elvifen$hud() {
        return ElviFenConfigManager.useHotbar();
    }

    @ModifyConstant(method = "render", constant = @Constant(intValue = 39))
    private int elvifen$raiseHealthHunger(int original) {
        // Raises the health and hunger rows from 39 to 45 units above the bottom.
        return elvifen$hud() ? original + HUD_RAISE : original;
    }

    @ModifyConstant(
        method = {
            "renderHealthLevel",
            "renderArmorLevel",
            "renderFoodLevel",
            "renderAirLevel",
            "renderVehicleHealth"
        },
        constant = @Constant(intValue = 91)
    )
    private int elvifen$healthWidth(int original) {
        // Each 91 in these bar methods becomes 88, so the bars line up with the narrower hotbar
        // edges.
        return elvifen$hud() ? HOTBAR_HALF_WIDTH : original;
    }

    @ModifyConstant(
        method = "renderSelectedItemName(Lnet/minecraft/client/gui/GuiGraphics;I)V",
        constant = @Constant(intValue = 59)
    )
    private int elvifen$raiseItemName(int original) {
        return elvifen$hud() ? original + HUD_RAISE : original;
    }

    @ModifyConstant(
        method = {
            "renderExperienceBar",
            "renderJumpMeter"
        },
        constant = @Constant(intValue = 182)
    )
    private int elvifen$xpBarWidth(int original) {
        // Bar width 182 becomes 176. The float 183 used for the progress fill is replaced
        // separately below so the fill matches the narrower bar.
        return elvifen$hud() ? 176 : original;
    }

    @ModifyConstant(
        method = {
            "renderExperienceBar",
            "renderJumpMeter"
        },
        constant = @Constant(floatValue = 183.0F)
    )
    private float elvifen$xpBarProgressWidth(float original) {
        return elvifen$hud() ? 177.0F : original;
    }

    @ModifyConstant(
        method = {
            "renderExperienceBar",
            "renderJumpMeter"
        },
        constant = @Constant(intValue = 32)
    )
    private int elvifen$raiseXpBar(int original) {
        // Experience bar and jump meter move from 32 to 38; the level number below moves from 31
        // to 37, keeping its place relative to the bar.
        return elvifen$hud() ? original + HUD_RAISE : original;
    }

    @ModifyConstant(
        method = "renderExperienceLevel",
        constant = @Constant(intValue = 31)
    )
    private int elvifen$raiseXpLevel(int original) {
        return elvifen$hud() ? original + HUD_RAISE : original;
    }

    @ModifyConstant(
        method = {
            "maybeRenderJumpMeter",
            "maybeRenderExperienceBar"
        },
        constant = @Constant(intValue = 91)
    )
    private int elvifen$centerXpBar(int original) {
        return elvifen$hud() ? HOTBAR_HALF_WIDTH : original;
    }
}
