/*
 * Stand-in for Minecraft's ImageButton: a button drawn from sprites.
 */
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.CommonComponents;

public class ImageButton extends Button {
    protected final WidgetSprites sprites;

    public ImageButton(int x, int y, int width, int height, WidgetSprites sprites, OnPress onPress) {
        super(x, y, width, height, CommonComponents.EMPTY, onPress, DEFAULT_NARRATION);
        this.sprites = sprites;
    }
}
