/*
 * Stand-in for the GUI library bundled with Replay Mod, its GuiButton: a control with a label, an
 * enabled flag and the action a click runs.
 */
package com.replaymod.lib.de.johni0702.minecraft.gui.element;

public class GuiButton {
    private String label;
    private boolean enabled = true;
    private Runnable onClick;

    public String getLabel() {
        return label;
    }

    public GuiButton setLabel(String label) {
        this.label = label;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public GuiButton setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public Runnable getOnClick() {
        return onClick;
    }

    public GuiButton onClick(Runnable onClick) {
        this.onClick = onClick;
        return this;
    }
}
