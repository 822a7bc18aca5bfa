/*
 * Stand-in for Minecraft's KeyBindsScreen: the key binds list with Reset Keys and Done below.
 * Clicking a bind's button selects it; the next key or mouse button pressed becomes its key
 * (Escape unbinds it). Reset Keys is active while any bind differs from its default.
 */
package net.minecraft.client.gui.screens.options.controls;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsSubScreen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public class KeyBindsScreen extends OptionsSubScreen {
    public KeyMapping selectedKey;
    private KeyBindsList keyBindsList;
    private Button resetButton;

    public KeyBindsScreen(Screen lastScreen, Options options) {
        super(lastScreen, options, Component.translatable("controls.keybinds.title"));
    }

    @Override
    protected void addContents() {
        keyBindsList = layout.addToContents(new KeyBindsList(this, minecraft));
    }

    @Override
    protected void addOptions() {
    }

    @Override
    protected void addFooter() {
        resetButton = Button.builder(Component.translatable("controls.resetAll"), button -> {
            for (KeyMapping key : options.keyMappings) key.setKey(key.getDefaultKey());
            keyBindsList.resetMappingAndUpdateButtons();
        }).build();
        LinearLayout row = layout.addToFooter(LinearLayout.horizontal().spacing(8));
        row.addChild(resetButton);
        row.addChild(Button.builder(CommonComponents.GUI_DONE, button -> onClose()).build());
    }

    @Override
    protected void repositionElements() {
        layout.arrangeElements();
        keyBindsList.updateSize(width, layout);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (selectedKey == null) return super.mouseClicked(mouseX, mouseY, button);
        selectedKey.setKey(InputConstants.Type.MOUSE.getOrCreate(button));
        selectedKey = null;
        keyBindsList.resetMappingAndUpdateButtons();
        return true;
    }

    /**
     * The scan code is ignored here, and keys are set on the mapping directly; Minecraft sets them
     * through Options.setKey and binds by scan code when the key code is unknown.
     */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (selectedKey == null) return super.keyPressed(keyCode, scanCode, modifiers);
        selectedKey.setKey(keyCode == 256 ? InputConstants.UNKNOWN : InputConstants.Type.KEYSYM.getOrCreate(keyCode));
        selectedKey = null;
        keyBindsList.resetMappingAndUpdateButtons();
        return true;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        boolean changed = false;
        for (KeyMapping key : options.keyMappings) changed |= !key.isDefault();
        if (resetButton != null) resetButton.active = changed;
    }
}
