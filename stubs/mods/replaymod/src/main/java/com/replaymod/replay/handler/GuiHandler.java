/*
 * Stand-in for Replay Mod's GuiHandler: injectIntoMainMenu puts the replay viewer button on a
 * title screen, in the GUI library's wrapper of that screen. The viewer it opens is a bare screen.
 */
package com.replaymod.replay.handler;

import java.util.Collection;

import com.replaymod.core.gui.GuiReplayButton;
import com.replaymod.lib.de.johni0702.minecraft.gui.container.VanillaGuiScreen;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class GuiHandler {
    public void injectIntoMainMenu(Screen screen, Collection<AbstractWidget> buttons) {
        GuiReplayButton button = new GuiReplayButton();
        button.onClick(() -> Minecraft.getInstance().setScreen(new Screen(Component.literal("Replay Viewer")) {
        }));
        VanillaGuiScreen.wrap(screen).addElements(null, button);
    }
}
