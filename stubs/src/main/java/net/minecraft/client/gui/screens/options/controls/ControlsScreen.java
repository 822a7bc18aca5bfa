/*
 * Stand-in for Minecraft's ControlsScreen: buttons to the mouse settings and the key binds, then
 * the sneak and sprint modes, auto-jump and the operator items tab.
 */
package net.minecraft.client.gui.screens.options.controls;

import java.util.List;

import net.minecraft.client.Options;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.MouseSettingsScreen;
import net.minecraft.client.gui.screens.options.OptionsSubScreen;
import net.minecraft.network.chat.Component;

public class ControlsScreen extends OptionsSubScreen {
    public ControlsScreen(Screen lastScreen, Options options) {
        super(lastScreen, options, Component.translatable("controls.title"));
    }

    @Override
    protected void addOptions() {
        list.addSmall(List.of(
                Button.builder(Component.translatable("options.mouse_settings"), button -> minecraft.setScreen(new MouseSettingsScreen(this, options))).build(),
                Button.builder(Component.translatable("controls.keybinds"), button -> minecraft.setScreen(new KeyBindsScreen(this, options))).build()));
        list.addSmall(options.toggleCrouch(), options.toggleSprint(), options.autoJump(), options.operatorItemsTab());
    }
}
