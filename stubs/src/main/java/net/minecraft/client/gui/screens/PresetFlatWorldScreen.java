/*
 * Stand-in for Minecraft's PresetFlatWorldScreen: the superflat presets, opened from the layer
 * editor.
 */
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class PresetFlatWorldScreen extends Screen {
    final CreateFlatWorldScreen parent;

    public PresetFlatWorldScreen(CreateFlatWorldScreen parent) {
        super(Component.translatable("createWorld.customize.presets.title"));
        this.parent = parent;
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }
}
