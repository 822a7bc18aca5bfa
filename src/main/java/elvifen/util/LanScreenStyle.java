/*
 * Reports whether a screen is the share-to-LAN screen using instanceof, so null gives false.
 */
package elvifen.util;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.ShareToLanScreen;

/** Detects the share-to-LAN screen. */
public final class LanScreenStyle {
    private LanScreenStyle() {}

    public static boolean isLan(Screen screen) { return screen instanceof ShareToLanScreen; }
}
