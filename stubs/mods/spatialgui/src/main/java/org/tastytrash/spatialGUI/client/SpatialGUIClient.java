/*
 * Stand-in for Spatial GUI's SpatialGUIClient: its renderer, which draws a hooked screen into the
 * world instead of over it; getHookedScreen is that screen, or null while it draws none.
 */
package org.tastytrash.spatialGUI.client;

import net.minecraft.client.gui.screens.Screen;

public final class SpatialGUIClient {
    private static final Renderer RENDERER = new Renderer();

    private SpatialGUIClient() {
    }

    public static Renderer renderer() {
        return RENDERER;
    }

    public static final class Renderer {
        private Screen hookedScreen;

        public Screen getHookedScreen() {
            return hookedScreen;
        }

        public void hook(Screen screen) {
            hookedScreen = screen;
        }
    }
}
