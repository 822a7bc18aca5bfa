/*
 * Stand-in for Minecraft's ExperimentsScreen: the experimental features screen of world creation.
 */
package net.minecraft.client.gui.screens.worldselection;


public class ExperimentsScreen extends net.minecraft.client.gui.screens.Screen {

    public ExperimentsScreen(net.minecraft.client.gui.screens.Screen parent) {
        super(net.minecraft.network.chat.Component.translatable("selectWorld.experiments"));
    }
}
