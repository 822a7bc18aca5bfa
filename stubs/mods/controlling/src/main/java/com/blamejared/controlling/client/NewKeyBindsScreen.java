/*
 * Stand-in for Controlling's NewKeyBindsScreen, for the settings screen's Key Binds tab: the mod's
 * key binds screen, here the game's own with its list, Reset Keys and Done.
 */
package com.blamejared.controlling.client;

import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.controls.KeyBindsScreen;

public class NewKeyBindsScreen extends KeyBindsScreen {
    public NewKeyBindsScreen(Screen parent, Options options) {
        super(parent, options);
    }
}
