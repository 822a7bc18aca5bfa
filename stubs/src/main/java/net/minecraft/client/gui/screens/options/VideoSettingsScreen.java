/*
 * Stand-in for Minecraft's VideoSettingsScreen: the page of display and graphics options.
 */
package net.minecraft.client.gui.screens.options;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Unlike Minecraft's page, this stub does not apply a changed mipmap level or reload textures when
 * the page closes.
 */
public class VideoSettingsScreen extends OptionsSubScreen {
    public VideoSettingsScreen(Screen lastScreen, Minecraft minecraft, Options options) {
        super(lastScreen, options, Component.translatable("options.videoTitle"));
    }

    @Override
    protected void addOptions() {
        list.addBig(options.guiScale());
        list.addSmall(options.fullscreen(), options.enableVsync(), options.framerateLimit(), options.gamma(),
                options.renderDistance(), options.simulationDistance(), options.prioritizeChunkUpdates(), options.biomeBlendRadius(),
                options.mipmapLevels(), options.entityDistanceScaling(), options.entityShadows(), options.particles(),
                options.cloudStatus(), options.attackIndicator(), options.screenEffectScale(), options.fovEffectScale(),
                options.bobView(), options.showAutosaveIndicator());
    }
}
