/*
 * Stand-in for OptiFine's GuiShaders, for the settings screen's Shader Packs tab: the shaders screen,
 * with Done going back to the screen it was opened from.
 */
package net.optifine.shaders.gui;

import net.minecraft.client.Options;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public class GuiShaders extends Screen {
    private final Screen parent;

    public GuiShaders(Screen parent, Options options) {
        super(Component.translatable("of.options.shadersTitle"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, button -> onClose()).bounds(width / 2 - 100, height - 30, 200, 20).build());
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }
}
