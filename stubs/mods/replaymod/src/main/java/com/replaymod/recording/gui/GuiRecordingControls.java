/*
 * Stand-in for Replay Mod's GuiRecordingControls: injectIntoIngameMenu puts the recording's pause
 * control on the pause screen, in the GUI library's wrapper of that screen. A click pauses or
 * resumes the recording, and the label says what the next click does.
 */
package com.replaymod.recording.gui;

import java.util.Collection;

import com.replaymod.lib.de.johni0702.minecraft.gui.container.VanillaGuiScreen;
import com.replaymod.lib.de.johni0702.minecraft.gui.element.GuiButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;

public class GuiRecordingControls {
    private boolean paused;

    public void injectIntoIngameMenu(Screen screen, Collection<AbstractWidget> buttons) {
        GuiButton pause = new GuiButton().setLabel("Pause Recording");
        pause.onClick(() -> {
            paused = !paused;
            pause.setLabel(paused ? "Resume Recording" : "Pause Recording");
        });
        VanillaGuiScreen.wrap(screen).addElements(null, pause);
    }
}
