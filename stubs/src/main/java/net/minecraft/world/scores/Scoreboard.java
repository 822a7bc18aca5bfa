/*
 * Stand-in for Minecraft's Scoreboard: objectives, each holder's score on them, the objective
 * shown in each display slot, and teams.
 */
package net.minecraft.world.scores;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.numbers.NumberFormat;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

public class Scoreboard {
    private final Map<String, Objective> objectivesByName = new HashMap<>();
    private final Map<Objective, Map<String, Entry>> scores = new HashMap<>();
    private final Map<DisplaySlot, Objective> displayObjectives = new EnumMap<>(DisplaySlot.class);
    private final Map<String, PlayerTeam> teamsByPlayer = new HashMap<>();

    private static final class Entry {
        int value;
        Component display;
    }

    /**
     * renderType and displayAutoUpdate are ignored here, while Minecraft's objective keeps both.
     */
    public Objective addObjective(String name, ObjectiveCriteria criteria, Component displayName, ObjectiveCriteria.RenderType renderType, boolean displayAutoUpdate, NumberFormat numberFormat) {
        if (objectivesByName.containsKey(name)) throw new IllegalArgumentException("An objective with the name '" + name + "' already exists!");
        Objective objective = new Objective(this, name, criteria, displayName, numberFormat);
        objectivesByName.put(name, objective);
        scores.put(objective, new LinkedHashMap<>());
        return objective;
    }

    public ScoreAccess getOrCreatePlayerScore(ScoreHolder holder, Objective objective) {
        Entry entry = scores.get(objective).computeIfAbsent(holder.getScoreboardName(), key -> new Entry());
        return new ScoreAccess() {
            @Override
            public void set(int value) {
                entry.value = value;
            }

            @Override
            public void display(Component display) {
                entry.display = display;
            }
        };
    }

    public List<PlayerScoreEntry> listPlayerScores(Objective objective) {
        List<PlayerScoreEntry> list = new ArrayList<>();
        // The format override is always null here, while Minecraft passes on each score's own
        // number format.
        scores.get(objective).forEach((owner, entry) -> list.add(new PlayerScoreEntry(owner, entry.value, entry.display, null)));
        return list;
    }

    public void setDisplayObjective(DisplaySlot slot, Objective objective) {
        displayObjectives.put(slot, objective);
    }

    public Objective getDisplayObjective(DisplaySlot slot) {
        return displayObjectives.get(slot);
    }

    /**
     * Always returns true and records only which team the player is on, while Minecraft also adds
     * the player to the team's own member set.
     */
    public boolean addPlayerToTeam(String player, PlayerTeam team) {
        teamsByPlayer.put(player, team);
        return true;
    }

    public PlayerTeam getPlayersTeam(String player) {
        return teamsByPlayer.get(player);
    }
}
