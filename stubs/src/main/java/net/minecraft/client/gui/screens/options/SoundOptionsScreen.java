/*
 * Stand-in for Minecraft's SoundOptionsScreen: the master volume, one volume per sound category,
 * the output device and the subtitle and directional audio switches.
 */
package net.minecraft.client.gui.screens.options;

import java.util.Arrays;

import net.minecraft.client.OptionInstance;
import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;

public class SoundOptionsScreen extends OptionsSubScreen {
    public SoundOptionsScreen(Screen lastScreen, Options options) {
        super(lastScreen, options, Component.translatable("options.sounds.title"));
    }

    @Override
    protected void addOptions() {
        list.addBig(options.getSoundSourceOptionInstance(SoundSource.MASTER));
        list.addSmall(Arrays.stream(SoundSource.values()).filter(source -> source != SoundSource.MASTER)
                .map(options::getSoundSourceOptionInstance).toArray(OptionInstance[]::new));
        list.addBig(options.soundDevice());
        list.addSmall(options.showSubtitles(), options.directionalAudio());
    }
}
