/*
 * Stand-in for the GUI library bundled with Replay Mod, its AbstractGuiContainer: elements with
 * their layout data, and where the container's layout (by default one under another, 20 px apart)
 * put them, laid out again whenever elements are added.
 */
package com.replaymod.lib.de.johni0702.minecraft.gui.container;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import com.replaymod.lib.de.johni0702.minecraft.gui.element.GuiButton;

public abstract class AbstractGuiContainer {
    private static final Layout DEFAULT_LAYOUT = elements -> {
        Map<GuiButton, int[]> placed = new LinkedHashMap<>();
        for (GuiButton element : elements.keySet()) placed.put(element, new int[] {0, 20 * placed.size()});
        return placed;
    };

    private final Map<GuiButton, Object> elements = new LinkedHashMap<>();
    private Layout layout = DEFAULT_LAYOUT;
    private Map<GuiButton, int[]> layedOutElements = new LinkedHashMap<>();

    public Map<GuiButton, Object> getElements() {
        return Collections.unmodifiableMap(elements);
    }

    public AbstractGuiContainer addElements(Object layoutData, GuiButton... add) {
        for (GuiButton element : add) elements.put(element, layoutData);
        layedOutElements = layout.layOut(elements);
        return this;
    }

    /** Places the elements; the map's keys are the elements, its values their layout data. */
    public interface Layout {
        Map<GuiButton, int[]> layOut(Map<GuiButton, Object> elements);
    }
}
