/*
 * Stand-in for the GUI library bundled with Replay Mod, its VanillaGuiScreen: the container that
 * carries a mod's controls on a vanilla screen. WRAPPERS maps each wrapped screen to its wrapper;
 * when the screen closes, the event handler's onGuiClosed lets the wrapper go.
 */
package com.replaymod.lib.de.johni0702.minecraft.gui.container;

import java.util.Map;
import java.util.HashMap;

import net.minecraft.client.gui.screens.Screen;

public class VanillaGuiScreen extends AbstractGuiContainer {
    private static final Map<Screen, VanillaGuiScreen> WRAPPERS = new HashMap<>();

    private final Screen screen;
    private final EventHandler eventHandler = new EventHandler();

    private VanillaGuiScreen(Screen screen) {
        this.screen = screen;
    }

    public static VanillaGuiScreen wrap(Screen screen) {
        return WRAPPERS.computeIfAbsent(screen, VanillaGuiScreen::new);
    }

    private final class EventHandler {
        private void onGuiClosed() {
            WRAPPERS.remove(screen, VanillaGuiScreen.this);
        }
    }
}
