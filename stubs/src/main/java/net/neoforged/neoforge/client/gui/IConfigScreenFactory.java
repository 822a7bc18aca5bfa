/*
 * Stand-in for NeoForge's IConfigScreenFactory: what the mods list's Config button asks for a
 * mod's settings screen.
 */
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.ModContainer;

public interface IConfigScreenFactory {
    Screen createScreen(ModContainer container, Screen modListScreen);
}
