/*
 * Stand-in for Minecraft's CreateBuffetWorldScreen: the single-biome world options.
 */
package net.minecraft.client.gui.screens;


public class CreateBuffetWorldScreen extends net.minecraft.client.gui.screens.Screen {

    public CreateBuffetWorldScreen(net.minecraft.client.gui.screens.Screen parent) {
        super(net.minecraft.network.chat.Component.translatable("createWorld.customize.buffet.title"));
    }
}
