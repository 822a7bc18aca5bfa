/*
 * Stand-in for Minecraft's InWorldGameRulesScreen: the game rules screen opened in a world.
 */
package net.minecraft.client.gui.screens.options;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class InWorldGameRulesScreen extends Screen {
    public InWorldGameRulesScreen() {
        super(Component.translatable("editGamerule.title"));
    }
}
