/*
 * Stand-in for Cherished Worlds' favourites widget on a world list screen: a click makes the world
 * selected in the screen's world list a favourite, or no longer one, and saves the list. The world
 * is read from the row as the mod's accessor would (its summary field).
 */
package com.illusivesoulworks.cherishedworlds.client.favorites;

import java.lang.reflect.Field;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.WorldSelectionList;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.storage.LevelSummary;

public class FavoritesButton extends Button {
    public FavoritesButton(Screen screen, int x, int y) {
        super(x, y, 20, 20, Component.literal("\u2606"), button -> toggleSelected(screen), DEFAULT_NARRATION);
    }

    private static void toggleSelected(Screen screen) {
        for (var child : screen.children()) {
            if (!(child instanceof WorldSelectionList list) || list.getSelectedOpt().isEmpty()) continue;
            String key = summary(list.getSelectedOpt().get()).getLevelId();
            if (FavoritesList.contains(key)) FavoritesList.remove(key);
            else FavoritesList.add(key);
            FavoritesList.save();
        }
    }

    private static LevelSummary summary(WorldSelectionList.WorldListEntry entry) {
        try {
            Field field = WorldSelectionList.WorldListEntry.class.getDeclaredField("summary");
            field.setAccessible(true);
            return (LevelSummary) field.get(entry);
        } catch (ReflectiveOperationException error) {
            throw new IllegalStateException(error);
        }
    }
}
