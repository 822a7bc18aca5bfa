/*
 * Stand-in for Replay Mod's GuiReplayButton: the title-screen control that opens the replay
 * viewer; it shows an icon, so its label is blank.
 */
package com.replaymod.core.gui;

import com.replaymod.lib.de.johni0702.minecraft.gui.element.GuiButton;

public class GuiReplayButton extends GuiButton {
    public GuiReplayButton() {
        setLabel("");
    }
}
