/*
 * Stand-in for Minecraft's CreateFlatWorldScreen: the superflat layer editor over its settings.
 */
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.levelgen.flat.FlatLevelGeneratorSettings;

/**
 * Builds no layer list or buttons, unlike Minecraft's screen, which adds them when it opens.
 */
public class CreateFlatWorldScreen extends Screen {
    protected final Screen parent;
    private FlatLevelGeneratorSettings generator;

    public CreateFlatWorldScreen(Screen parent, FlatLevelGeneratorSettings generator) {
        super(Component.translatable("createWorld.customize.flat.title"));
        this.parent = parent;
        this.generator = generator;
    }

    public FlatLevelGeneratorSettings settings() {
        return generator;
    }

    public void setConfig(FlatLevelGeneratorSettings generator) {
        this.generator = generator;
    }
}
