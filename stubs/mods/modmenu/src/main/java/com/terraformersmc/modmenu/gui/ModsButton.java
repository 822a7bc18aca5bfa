/*
 * Stand-in for a Mod Menu button on the game's screens. The code knows Mod Menu's widgets only by
 * their package, com.terraformersmc.modmenu; this one is a plain vanilla button.
 */
package com.terraformersmc.modmenu.gui;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class ModsButton extends Button {
    public ModsButton(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message, onPress, DEFAULT_NARRATION);
    }
}
