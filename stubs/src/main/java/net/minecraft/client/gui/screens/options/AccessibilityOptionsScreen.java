/*
 * Stand-in for Minecraft's AccessibilityOptionsScreen: narration, text backgrounds, chat timing,
 * motion and visual effect options.
 */
package net.minecraft.client.gui.screens.options;

import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * The footer holds only Done, unlike Minecraft's screen, which also puts an accessibility guide
 * button beside it.
 */
public class AccessibilityOptionsScreen extends OptionsSubScreen {
    public AccessibilityOptionsScreen(Screen lastScreen, Options options) {
        super(lastScreen, options, Component.translatable("options.accessibility.title"));
    }

    @Override
    protected void addOptions() {
        list.addSmall(options.narrator(), options.showSubtitles(), options.highContrast(), options.autoJump(),
                options.menuBackgroundBlurriness(), options.textBackgroundOpacity(), options.backgroundForChatOnly(),
                options.chatOpacity(), options.chatLineSpacing(), options.chatDelay(), options.notificationDisplayTime(),
                options.bobView(), options.toggleCrouch(), options.toggleSprint(), options.screenEffectScale(),
                options.fovEffectScale(), options.darknessEffectScale(), options.damageTiltStrength(), options.glintSpeed(),
                options.glintStrength(), options.hideLightningFlash(), options.darkMojangStudiosBackground(),
                options.panoramaSpeed(), options.hideSplashTexts(), options.narratorHotkey());
    }
}
