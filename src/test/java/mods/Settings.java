/*
 * Test helper for the jobs that reach other mods: opens the settings screen on a tab, and opens a tab
 * from its More menu.
 */
package mods;

import elvifen.screen.CustomSettingsScreen;
import host.Ui;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.tabs.TabNavigationBar;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;

final class Settings {
    private Settings() {
    }

    static CustomSettingsScreen open(int tab) {
        CustomSettingsScreen settings = new CustomSettingsScreen(new TitleScreen(), tab);
        Minecraft.getInstance().setScreen(settings);
        Ui.render();
        return settings;
    }

    /** Clicks More, the bar's last tab, then the menu row of that title; returns the screen shown then. */
    static Screen fromMore(CustomSettingsScreen settings, String title) {
        TabNavigationBar bar = Ui.all(settings, TabNavigationBar.class).get(0);
        Ui.click((AbstractWidget) bar.children().get(bar.children().size() - 1));
        int[] row = settings.elvifenMoreRow(title);
        settings.mouseClicked(row[0], row[1], 0);
        return Minecraft.getInstance().screen;
    }
}
