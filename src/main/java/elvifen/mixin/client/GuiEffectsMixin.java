/*
 * When the config enables the effect HUD, this replaces Gui's effect rendering with a column of
 * rows at the bottom left, one per effect whose icon is shown, laid out from EffectHudLayout
 * values. Each row draws a background, a shrinking time bar, the icon, the name and the duration.
 * Two static maps keyed by effect id and amplifier persist across frames: one holds the largest
 * duration seen, used as the bar's full length, and the other holds the bar's smoothed fill
 * fraction. Both maps are pruned each frame to the effects just drawn. With the HUD enabled,
 * vanilla effect rendering is cancelled on every path, including when nothing is drawn.
 */
package elvifen.mixin.client;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import elvifen.compat.Draw;
import elvifen.compat.Tex;
import elvifen.config.ElviFenConfigManager;
import elvifen.util.EffectDurationFormat;
import elvifen.util.EffectHudLayout;
import elvifen.util.UiTheme;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.EffectRenderingInventoryScreen;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Custom effects HUD layout.
 * One background row per visible effect with icon, name, duration and a
 * shrinking time bar.
 */
@Mixin(Gui.class)
public class GuiEffectsMixin {
    private static final ResourceLocation EFFECT_BG = Tex.id("elvifen:textures/gui/effectbg.png");

    private static final int NAME_Y_OFFSET = 10;
    private static final int TIME_Y_OFFSET = 20;
    private static final int TEXT_BASE_OFFSET_X = 6;

    private static final int NAME_COLOR = 0xFFBFBFBF; // #BFBFBF
    private static final int TIME_COLOR = 0xFFBFBFBF;
    private static final int BG_COLOR = 0xBFFFFFFF;
    private static final int TIMER_OVERLAY_COLOR = 0x22FFFFFF;
    /**
     * The largest remaining tick count seen for each key, which serves as the bar's 100 percent.
     */
    private static final Map<String, Integer> EFFECT_TOTAL_TICKS = new HashMap<>();
    /**
     * The last displayed fill fraction for each key, between 0 and 1, which is eased toward the
     * real fraction frame by frame.
     */
    private static final Map<String, Float> EFFECT_PROGRESS = new HashMap<>();

    @Shadow private Minecraft minecraft;

    @Inject(method = "renderEffects(Lnet/minecraft/client/gui/GuiGraphics;Lnet/minecraft/client/DeltaTracker;)V", at = @At("HEAD"), cancellable = true)
    private void elvifen$renderCustomEffects(GuiGraphics guiGraphics, DeltaTracker deltaTracker, CallbackInfo ci) {
        // With the HUD disabled, this returns without cancelling, so vanilla draws the effects.
        if (!ElviFenConfigManager.useEffectHud()) return;
        Player player = minecraft.player;
        if (player == null) {
            ci.cancel();
            return;
        }
        // While an effect-rendering inventory screen is open, nothing is drawn here and vanilla
        // drawing is cancelled as well.
        if (minecraft.screen instanceof EffectRenderingInventoryScreen) {
            ci.cancel();
            return;
        }

        Collection<MobEffectInstance> effects = player.getActiveEffects();
        if (effects.isEmpty()) {
            EFFECT_TOTAL_TICKS.clear();
            EFFECT_PROGRESS.clear();
            ci.cancel();
            return;
        }

        Font font = minecraft.font;

        // Check if there are icons to draw; if none, skip
        List<MobEffectInstance> visible = new ArrayList<>();
        for (MobEffectInstance e : effects) {
            // Effects with hidden icons get no row and are later pruned from both maps.
            if (e.showIcon()) visible.add(e);
        }
        if (visible.isEmpty()) {
            EFFECT_TOTAL_TICKS.clear();
            EFFECT_PROGRESS.clear();
            ci.cancel();
            return;
        }

        int bgWidth = EffectHudLayout.getBgWidth();
        int bgHeight = EffectHudLayout.getBgHeight();
        int iconSize = EffectHudLayout.getIconSize();
        int iconOffsetX = EffectHudLayout.getIconOffsetX();
        int iconOffsetY = EffectHudLayout.getIconOffsetY();
        int textOffsetX = EffectHudLayout.getTextOffsetX();
        int textOffsetY = EffectHudLayout.getTextOffsetY();
        int rowGap = EffectHudLayout.getRowGap();
        int baseX = EffectHudLayout.getMarginLeft();
        // baseY is the top of the lowest row, so the bottom margin sits below the first
        // background.
        int baseY = guiGraphics.guiHeight() - bgHeight - EffectHudLayout.getMarginBottom();

        int row = 0;
        Set<String> activeKeys = new HashSet<>();
        for (MobEffectInstance effect : visible) {
            int left = baseX;
            // Rows stack upward. For example, with guiHeight 240, bgHeight 32, margin 4 and rowGap
            // 2, row 0 starts at y 204 and row 1 at y 170.
            int top = baseY - row * (bgHeight + rowGap);

            Draw.tex(guiGraphics, EFFECT_BG, left, top, 0.0f, 0.0f, bgWidth, bgHeight, bgWidth, bgHeight, BG_COLOR);

            Holder<MobEffect> holder = effect.getEffect();
            String key = elvifen$getEffectKey(holder, effect.getAmplifier());
            activeKeys.add(key);
            // The total is updated before the overlay is drawn, so an effect seen for the first
            // time already has a full length and draws a full bar.
            elvifen$updateEffectTotal(key, effect);
            elvifen$renderTimeOverlay(guiGraphics, left, top, bgWidth, bgHeight, effect, key, deltaTracker.getRealtimeDeltaTicks());

            TextureAtlasSprite effectSprite = Minecraft.getInstance().getMobEffectTextures().get(holder);
            guiGraphics.blit(left + iconOffsetX, top + iconOffsetY, 0, iconSize, iconSize, effectSprite);

            Component nameText = holder.value().getDisplayName();
            Component timeText = EffectDurationFormat.format(effect);

            int nameY = top + NAME_Y_OFFSET + textOffsetY;
            int timeY = top + TIME_Y_OFFSET + font.lineHeight + textOffsetY + EffectHudLayout.getTextGap();
            int textX = left + iconOffsetX + iconSize + TEXT_BASE_OFFSET_X + textOffsetX;

            float textScale = EffectHudLayout.getTextScale();
            if (textScale != 1.0f) {
                guiGraphics.pose().pushPose();
                guiGraphics.pose().translate(textX, nameY, 0.0f);
                guiGraphics.pose().scale(textScale, textScale, 1.0f);
                guiGraphics.drawString(font, nameText, 0, 0, UiTheme.foreground(NAME_COLOR), false);
                // Inside the scaled pose the name sits at the origin, so the time line's offset
                // from the name is divided by the scale to land at the same screen y as the
                // unscaled path. For example, with lineHeight 9, gap 0 and scale 0.5, (20 + 9 -
                // 10) / 0.5 gives 38, which scales back to 19 on screen.
                int scaledTimeY = Math.round((TIME_Y_OFFSET + font.lineHeight + EffectHudLayout.getTextGap() - NAME_Y_OFFSET) / textScale);
                guiGraphics.drawString(font, timeText, 0, scaledTimeY, UiTheme.foreground(TIME_COLOR), false);
                guiGraphics.pose().popPose();
            } else {
                guiGraphics.drawString(font, nameText, textX, nameY, UiTheme.foreground(NAME_COLOR), false);
                guiGraphics.drawString(font, timeText, textX, timeY, UiTheme.foreground(TIME_COLOR), false);
            }

            row++;
        }

        // Pruning means an effect that ends and is later reapplied starts with a fresh total and
        // progress instead of stale values.
        EFFECT_TOTAL_TICKS.keySet().retainAll(activeKeys);
        EFFECT_PROGRESS.keySet().retainAll(activeKeys);

        ci.cancel(); // always cancel — replace vanilla rendering for active icons
    }

    /**
     * The stored total only ever grows. The first duration seen, or any longer one after a
     * reapplication or extension, becomes the new full length, and infinite effects are never
     * stored.
     */
    private static void elvifen$updateEffectTotal(String key, MobEffectInstance effect) {
        if (effect.isInfiniteDuration()) {
            return;
        }

        int remainingTicks = effect.getDuration();
        Integer storedTotal = EFFECT_TOTAL_TICKS.get(key);
        if (storedTotal == null || remainingTicks > storedTotal) {
            EFFECT_TOTAL_TICKS.put(key, remainingTicks);
        }
    }

    private static void elvifen$renderTimeOverlay(GuiGraphics guiGraphics, int left, int top, int bgWidth, int bgHeight, MobEffectInstance effect, String key, float deltaTicks) {
        if (effect.isInfiniteDuration()) {
            return;
        }

        Integer totalTicks = EFFECT_TOTAL_TICKS.get(key);
        // This guards the division below, and also skips effects with no stored total.
        if (totalTicks == null || totalTicks <= 0) {
            return;
        }

        int remainingTicks = effect.getDuration();
        float targetProgress = Math.max(0.0f, Math.min(1.0f, remainingTicks / (float) totalTicks));
        // With no stored progress, the bar starts exactly at its target and does not animate in
        // from zero.
        float currentProgress = EFFECT_PROGRESS.getOrDefault(key, targetProgress);
        // The bar closes 25 percent of the remaining gap per tick of real-time delta, capped at a
        // full jump. For example, current 0.8, target 0.6 and delta 1 give 0.75.
        float interpolation = Math.min(1.0f, Math.max(0.0f, deltaTicks) * 0.25f);
        float displayedProgress = currentProgress + (targetProgress - currentProgress) * interpolation;
        EFFECT_PROGRESS.put(key, displayedProgress);

        // For example, a bgWidth of 120 at 0.5 progress gives 60, so the fill runs from left + 2
        // to left + 58.
        int fillWidth = Math.round(bgWidth * displayedProgress);
        if (fillWidth <= 0) {
            return;
        }

        int verticalInset = 2;
        int bottomInset = 4;
        int fillTop = top + verticalInset;
        // The bar leaves 2 pixels at the top and 4 at the bottom, and a background too short for
        // those insets draws no bar.
        int fillBottom = top + bgHeight - bottomInset;
        if (fillBottom <= fillTop) {
            return;
        }

        int horizontalInset = 2;
        int fillLeft = left + horizontalInset;
        int fillRight = left + fillWidth - horizontalInset;
        // Fill widths of 4 or less produce no bar, because the insets on both sides use up all the
        // space.
        if (fillRight <= fillLeft) {
            return;
        }

        guiGraphics.fill(fillLeft, fillTop, fillRight, fillBottom, TIMER_OVERLAY_COLOR);
    }

    private static String elvifen$getEffectKey(Holder<MobEffect> holder, int amplifier) {
        String effectId = holder.unwrapKey()
                .map(key -> key.location().toString())
                .orElseGet(() -> holder.value().toString());
        // Including the amplifier means each level of the same effect keeps its own total and
        // progress. The value's toString is used only when the holder has no registry key.
        return effectId + "#" + amplifier;
    }
}
