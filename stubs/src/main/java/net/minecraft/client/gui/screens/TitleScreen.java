/*
 * Stand-in for Minecraft's TitleScreen: the vanilla title screen, with no widgets of its own here.
 */
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class TitleScreen extends Screen {
    public TitleScreen() {
        super(Component.translatable("narrator.screen.title"));
    }
}
