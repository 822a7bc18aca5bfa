/*
 * Stand-in for Minecraft's AbstractCommandBlockEditScreen: the command block editor.
 */
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;

/**
 * Has no command box, unlike Minecraft's.
 */
public abstract class AbstractCommandBlockEditScreen extends Screen {
    protected net.minecraft.client.gui.components.CycleButton<Boolean> outputButton;
    protected AbstractCommandBlockEditScreen() {
        super(CommonComponents.EMPTY);
    }
}
