/*
 * Stand-in for Minecraft's SocialInteractionsPlayerList: the players of the social interactions
 * screen, filtered by name.
 */
package net.minecraft.client.gui.screens.social;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;

public class SocialInteractionsPlayerList extends ContainerObjectSelectionList<PlayerEntry> {
    private final List<PlayerEntry> players = new ArrayList<>();
    private String filter = "";

    /**
     * The screen argument is ignored in this stub, whereas Minecraft's list keeps the screen.
     */
    public SocialInteractionsPlayerList(SocialInteractionsScreen screen, Minecraft minecraft, int width, int height, int y, int itemHeight) {
        super(minecraft, width, height, y, itemHeight);
    }

    public void addPlayer(String name) {
        players.add(new PlayerEntry(name));
        updateFilteredPlayers();
    }

    public void setFilter(String filter) {
        this.filter = filter.toLowerCase(Locale.ROOT);
        updateFilteredPlayers();
    }

    private void updateFilteredPlayers() {
        replaceEntries(players.stream().filter(entry -> entry.getPlayerName().toLowerCase(Locale.ROOT).contains(filter)).toList());
    }

    public boolean isEmpty() {
        return children().isEmpty();
    }
}
