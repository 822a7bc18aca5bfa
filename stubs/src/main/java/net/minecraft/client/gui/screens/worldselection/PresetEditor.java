/*
 * Stand-in for Minecraft's PresetEditor: opens the screen that customises a world preset.
 */
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.gui.screens.Screen;

public interface PresetEditor {
    Screen createEditScreen(CreateWorldScreen parent, WorldCreationContext context);
}
