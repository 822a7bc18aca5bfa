/*
 * Stand-in for Flashback's FlashbackButton: the button the mod puts on the title and pause screens.
 * The code knows it by its class name; it is a plain vanilla button.
 */
package com.moulberry.flashback.screen;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class FlashbackButton extends Button {
    public FlashbackButton(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message, onPress, DEFAULT_NARRATION);
    }
}
