/*
 * Draws the player's visible effects as a column of rows to the right of a container screen. Each
 * row has a background, a remaining-time bar, the effect icon, and a scaled name and duration,
 * with a tooltip when the text does not fit. The static TOTALS map keeps the longest duration seen
 * per effect across frames so the bar can show what fraction is left, and each frame it is pruned
 * to the effects still shown. The render method returns false only when custom containers are
 * disabled in the config.
 */
package elvifen.util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import elvifen.compat.Draw;
import elvifen.compat.Tex;
import elvifen.config.ElviFenConfigManager;
import elvifen.mixin.client.AbstractContainerScreenAccessor;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;

public final class LegacyInventoryEffects {
    private static final ResourceLocation BACKGROUND = Tex.id("elvifen:textures/gui/effectbg.png");
    /**
     * Keys are the registry id plus "#" and the amplifier. The map is cleared when no effects
     * remain.
     */
    private static final Map<String, Integer> TOTALS = new HashMap<>();
    /** Player tick at which each tracked effect was last expected to end, keyed like TOTALS. */
    private static final Map<String, Integer> ENDS = new HashMap<>();

    private LegacyInventoryEffects() {}

    public static boolean render(AbstractContainerScreen<?> screen, GuiGraphics graphics, int mouseX, int mouseY) {
        if (!ElviFenConfigManager.isCustomContainers()) return false;
        Minecraft client = Minecraft.getInstance();
        // With no player, nothing is drawn, but the call still counts as handled.
        if (client.player == null) return true;
        List<MobEffectInstance> effects = client.player.getActiveEffects().stream()
                .filter(MobEffectInstance::showIcon).sorted().toList();
        if (effects.isEmpty()) {
            TOTALS.clear();
            ENDS.clear();
            return true;
        }
        AbstractContainerScreenAccessor access = (AbstractContainerScreenAccessor) screen;
        int x = access.elvifen$getLeftPos() + access.elvifen$getImageWidth() + 2;
        int availableWidth = screen.width - x - 3;
        // The column is skipped when less than 20 pixels remain between it and the screen's right
        // margin.
        if (availableWidth < 20) return true;
        int width = Math.min(EffectHudLayout.getBgWidth(), availableWidth);
        int height = EffectHudLayout.getBgHeight();
        int y = access.elvifen$getTopPos() + InventoryProfileChrome.effectTopOffset(screen);
        // The icon is never larger than the background width minus 8, and never smaller than 1.
        int icon = Math.min(EffectHudLayout.getIconSize(), Math.max(1, width - 8));
        int step = height + EffectHudLayout.getRowGap();
        // Shrinks the spacing so the last row still fits above the bottom edge. For example, a
        // 240-high screen with y 40, rows 32 high and 8 effects gives (240-40-32-8)/7 = 22, so the
        // rows overlap.
        if (effects.size() > 1) step = Math.min(step, Math.max(1, (screen.height - y - height - 8) / (effects.size() - 1)));
        Set<String> active = new HashSet<>();
        for (MobEffectInstance effect : effects) {
            Draw.tex(graphics, BACKGROUND, x, y, 0, 0, width, height, width, height, 0xBFFFFFFF);
            Holder<MobEffect> holder = effect.getEffect();
            MobEffect value = holder.value();
            // The amplifier is part of the key, so the same effect at two levels keeps separate
            // totals.
            String key = BuiltInRegistries.MOB_EFFECT.getKey(value) + "#" + effect.getAmplifier();
            active.add(key);
            if (!effect.isInfiniteDuration()) {
                int duration = effect.getDuration();
                // Remember the longest duration seen so the bar shows the remaining fraction. If the
                // earlier instance should already have ended, this is a new one and starts fresh.
                int now = client.player.tickCount;
                Integer end = ENDS.get(key);
                int total = end != null && end <= now ? duration : Math.max(TOTALS.getOrDefault(key, duration), duration);
                TOTALS.put(key, total);
                ENDS.put(key, now + duration);
                // For example, width 120, duration 300 and total 600 give 60 pixels. The ratio is
                // clamped to 0..1, and a total of zero gives no bar.
                int progress = total <= 0 ? 0 : Math.round(width * Math.max(0, Math.min(1, (float) duration / total)));
                // The fill is inset 2 pixels on each side, so a progress of 4 or less would have
                // no positive width.
                if (progress > 4) graphics.fill(x + 2, y + 2, x + progress - 2, y + height - 4, 0x22FFFFFF);
            }
            int iconX = x + EffectHudLayout.getIconOffsetX(), iconY = y + EffectHudLayout.getIconOffsetY();
            TextureAtlasSprite sprite = client.getMobEffectTextures().get(holder);
            graphics.blit(iconX, iconY, 0, icon, icon, sprite);
            Component name = value.getDisplayName().copy();
            // A potency suffix is added only for amplifiers 1 to 9. Amplifier 0 and anything above
            // 9 show the bare name.
            if (effect.getAmplifier() > 0 && effect.getAmplifier() <= 9)
                name = name.copy().append(" ").append(Component.translatable("potion.potency." + effect.getAmplifier()));
            Component duration = EffectDurationFormat.format(effect);
            int textX = x + EffectHudLayout.getIconOffsetX() + icon + 6 + EffectHudLayout.getTextOffsetX();
            int nameY = y + 10 + EffectHudLayout.getTextOffsetY();
            int durationY = y + 20 + client.font.lineHeight + EffectHudLayout.getTextOffsetY() + EffectHudLayout.getTextGap();
            float scale = EffectHudLayout.getTextScale();
            int textWidth = Math.max(0, width - (textX - x) - 7);
            // Converts the available width into unscaled font units for measuring. For example, 80
            // pixels at scale 0.8 gives 100.
            int scaledTextWidth = Math.max(0, Math.round(textWidth / scale));
            boolean truncated = client.font.width(name) > scaledTextWidth;
            if (textWidth > 0) {
                // When cutting the name, room is kept for the "..." that follows it.
                FormattedCharSequence text = truncated
                        ? Language.getInstance().getVisualOrder(FormattedText.composite(client.font.substrByWidth(name, Math.max(0, scaledTextWidth - client.font.width("..."))), Component.literal("...")))
                        : name.getVisualOrderText();
                graphics.pose().pushPose();
                graphics.pose().translate(textX, nameY, 0);
                graphics.pose().scale(scale, scale, 1);
                graphics.drawString(client.font, text, 0, 0, UiTheme.foreground(0xFFBFBFBF), false);
                // The duration offset is divided by the scale because it is drawn inside the
                // scaled pose.
                graphics.drawString(client.font, duration, 0, Math.round((durationY - nameY) / scale), UiTheme.foreground(0xFFBFBFBF), false);
                graphics.pose().popPose();
            }
            // The tooltip appears only when the name was cut or no text could be drawn, and only
            // while the cursor is inside this row's background.
            if ((truncated || textWidth == 0) && mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height)
                graphics.renderComponentTooltip(client.font, List.of(name, duration), mouseX, mouseY);
            y += step;
        }
        // Drops totals for effects that are no longer shown, so a reapplied effect starts a fresh
        // bar.
        TOTALS.keySet().retainAll(active);
        ENDS.keySet().retainAll(active);
        return true;
    }
}
