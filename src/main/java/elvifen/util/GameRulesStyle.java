/*
 * Decides whether the custom game-rule styling applies by checking the open client screen against
 * the config flags.
 */
package elvifen.util;

import elvifen.config.ElviFenConfigManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;

/** Tells whether the custom game-rule style applies to the current screen. */
public final class GameRulesStyle {
    private GameRulesStyle() {
    }

    /**
     * Matches the in-world game rules screen by its fully qualified class name, so a null screen
     * or a subclass returns false.
     */
    public static boolean inWorld(Screen screen) {
        return screen != null
            && screen.getClass().getName()
            .equals("net.minecraft.client.gui.screens.options.InWorldGameRulesScreen");
    }

    public static boolean active() {
        Screen screen = Minecraft.getInstance().screen;
        return screen instanceof CreateWorldScreen
            ? ElviFenConfigManager.useCreateWorldScreen()
            : inWorld(screen) && ElviFenConfigManager.isCustomScreens();
    }
}
