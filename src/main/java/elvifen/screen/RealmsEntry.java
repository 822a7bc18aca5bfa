/*
 * Returns the given screen unchanged as the Realms home screen.
 */
package elvifen.screen;

import net.minecraft.client.gui.screens.Screen;

public final class RealmsEntry {
    private RealmsEntry() {}

    public static Screen home(Screen lastScreen) {
        return lastScreen;
    }
}
