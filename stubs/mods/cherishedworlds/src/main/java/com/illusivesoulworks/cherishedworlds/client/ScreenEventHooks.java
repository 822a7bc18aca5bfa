/*
 * Stand-in for Cherished Worlds' ScreenEventHooks: addFavoritesWidget hands a screen's favourites
 * widget to the given consumer, which puts it on the screen, at the top right.
 */
package com.illusivesoulworks.cherishedworlds.client;

import java.util.function.Consumer;

import com.illusivesoulworks.cherishedworlds.client.favorites.FavoritesButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;

public final class ScreenEventHooks {
    private ScreenEventHooks() {
    }

    public static void addFavoritesWidget(Screen screen, Consumer<AbstractWidget> add) {
        add.accept(new FavoritesButton(screen, screen.width - 24, 4));
    }
}
