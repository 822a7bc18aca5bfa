/*
 * Stand-in for Minecraft's MouseSettingsScreen: sensitivity, scrolling and pointer options.
 */
package net.minecraft.client.gui.screens.options;

import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class MouseSettingsScreen extends OptionsSubScreen {
    public MouseSettingsScreen(Screen lastScreen, Options options) {
        super(lastScreen, options, Component.translatable("options.mouse_settings.title"));
    }

    /**
     * Raw mouse input is always listed here; Minecraft adds it only where raw mouse input is
     * supported.
     */
    @Override
    protected void addOptions() {
        list.addSmall(options.sensitivity(), options.invertYMouse(), options.mouseWheelSensitivity(),
                options.discreteMouseScroll(), options.touchscreen(), options.rawMouseInput());
    }
}
