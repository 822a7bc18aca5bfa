/*
 * Checks how the HUD preview screen draws the sidebar panel under each number mode, and how a
 * shown sidebar narrows the player list. A GuiGraphics subclass records every drawn string and its
 * x. The assertions then read the panel as name and score pairs, with each odd index a score. The
 * first test keeps one live config and one screen through all its steps and changes sidebarNumbers
 * between renders, so the order of steps matters. The second test calls SidebarNumbers.hide
 * directly with score and label lists.
 */
package elvifen.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import elvifen.config.ElviFenConfigManager;
import elvifen.screen.DevHudPreviewScreen;
import host.Host;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.scores.DisplaySlot;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.ScoreHolder;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The sidebar panel as the HUD preview screen draws it, its number modes, and the room it takes from the player list. */
class SidebarTest {
    /**
     * JUnit makes a fresh directory for each test, and Host.start and Minecraft use it as the game
     * folder.
     */
    @TempDir
    Path game;

    /** Keeps the sidebar's rows: each name, then its score, with the score's x. */
    static final class Recording extends GuiGraphics {
        /**
         * rows and xs are parallel, so xs.get(i) is the x at which rows.get(i) was drawn.
         */
        final List<String> rows = new ArrayList<>();
        final List<Integer> xs = new ArrayList<>();

        Recording(Minecraft mc) {
            super(mc);
        }

        @Override
        public int drawString(Font font, Component text, int x, int y, int color) {
            rows.add(text.getString());
            xs.add(x);
            // Returning the real drawString result keeps whatever the caller does with it
            // unchanged by the recording.
            return super.drawString(font, text, x, y, color);
        }
    }

    /**
     * Each call records a single frame into a new Recording, so earlier renders never leak into
     * the lists; the mouse position and partial tick are all zero.
     */
    private static Recording render(Minecraft mc) {
        Recording g = new Recording(mc);
        mc.screen.render(g, 0, 0, 0);
        return g;
    }

    /** Every second drawn row is a score. */
    private static List<String> scores(Recording g) {
        List<String> scores = new ArrayList<>();
        // Starting at 1 and stepping by 2 relies on the renderer drawing exactly one name and then
        // one score per row.
        for (int i = 1; i < g.rows.size(); i += 2) scores.add(g.rows.get(i));
        return scores;
    }

    @Test
    void theSidebarHidesCountdownLabelsInAutoShowsRealScoresAndFollowsTheChosenMode() {
        Host.start(game, "1.21.1", "elvifen");
        Minecraft mc = new Minecraft(game.toFile());
        // A singleplayer world is needed because mc.player's scoreboard name is read later for the
        // team check.
        mc.startSingleplayer(new IntegratedServer(game.resolve("saves").resolve("Lobby")));
        ElviFenConfigManager.Config config = ElviFenConfigManager.get();
        // get() returns the live config, so each later assignment to sidebarNumbers takes effect
        // on the next render without rebuilding the screen.
        config.sidebarNumbers = SidebarNumbers.Mode.AUTO;
        mc.setScreen(new DevHudPreviewScreen(null));

        // A server panel: label lines scored 14 down to 1. AUTO takes them for labels and drops the numbers.
        Recording panel = render(mc);
        // Indices 1, 3 and 5 are scores and are already blank; index 2 is an empty label line.
        assertEquals(List.of("§706/15/22", "", "", "", "Rank: §aVIP§6+", ""), panel.rows.subList(0, 6));
        assertEquals(14, scores(panel).size());
        // Collapsing all 14 scores to one distinct empty string shows that every score is hidden,
        // not just some of them.
        assertEquals(List.of(""), scores(panel).stream().distinct().toList());
        config.sidebarNumbers = SidebarNumbers.Mode.SHOW;
        Recording shown = render(mc);
        assertEquals(List.of("14", "13"), scores(shown).subList(0, 2));
        // Scores are right-aligned 7 px from the edge.
        assertEquals(shown.guiWidth() - 7 - 12, (int) shown.xs.get(1));

        // Real scores (386 down by 31) keep their numbers in AUTO and lose them in HIDE.
        Button mode = (Button) mc.screen.children().get(2);
        // A click one pixel inside the button's corner lands on it; the button is the screen's
        // third child.
        mc.screen.mouseClicked(mode.getX() + 1, mode.getY() + 1, 0);
        assertEquals("Real scores", mode.getMessage().getString());
        config.sidebarNumbers = SidebarNumbers.Mode.AUTO;
        Recording real = render(mc);
        // The sample falls by 31 per row, 386 − 31 = 355, and AUTO keeps these numbers because
        // they do not count down by one.
        assertEquals(List.of("TechyTechster", "386", "Oakwood", "355"), real.rows.subList(0, 4));
        config.sidebarNumbers = SidebarNumbers.Mode.HIDE;
        assertEquals(List.of(""), scores(render(mc)).stream().distinct().toList());
        config.sidebarNumbers = SidebarNumbers.Mode.AUTO;

        // HudOverlayPanelMixin narrows the player list by the shown sidebar: the one for the player's team colour first.
        Scoreboard board = new Scoreboard();
        // While no objective sits in a sidebar slot, the list keeps its full 300.
        Objective kills = board.addObjective("kills", ObjectiveCriteria.DUMMY, Component.literal("Kills"),
                ObjectiveCriteria.RenderType.INTEGER, false, null);
        board.getOrCreatePlayerScore(ScoreHolder.forNameOnly("Alice"), kills).set(12);
        assertEquals(300, SidebarHudRenderer.playerListWidth(300, board));
        // Once kills is in the sidebar, the list loses the panel plus an 8 px gap: 300 − 62 − 8 =
        // 230. From 150 the same sum gives 80, yet the result is 100, so here the width is not
        // taken below 100.
        board.setDisplayObjective(DisplaySlot.SIDEBAR, kills);
        // Panel: max("Kills" 30, 8 + "Alice" 30 + "12" 12) + 12 = 62.
        assertEquals(List.of(62, 230, 100), List.of(SidebarHudRenderer.panelWidth(kills),
                SidebarHudRenderer.playerListWidth(300, board), SidebarHudRenderer.playerListWidth(150, board)));
        Objective red = board.addObjective("red", ObjectiveCriteria.DUMMY, Component.literal("Red team points"),
                ObjectiveCriteria.RenderType.INTEGER, false, null);
        PlayerTeam team = new PlayerTeam("reds");
        team.setColor(ChatFormatting.RED);
        board.addPlayerToTeam(mc.player.getScoreboardName(), team);
        board.setDisplayObjective(DisplaySlot.SIDEBAR_TEAM_RED, red);
        // The team objective has no scores, so its panel is its 15-character title at 6 px each
        // plus 12, giving 102, and 300 − 102 − 8 = 190.
        assertEquals(300 - (15 * 6 + 12) - 8, SidebarHudRenderer.playerListWidth(300, board));
    }

    @Test
    void autoHidesOnlyScoresCountingDownByOneBesideLabelsOrAServerAddress() {
        List<Integer> countdown = List.of(4, 3, 2, 1);
        // Only the first two lists are hidden. The third counts down by one beside "X: n" labels
        // and still shows its numbers, so a by-one countdown is not enough on its own. The fourth
        // skips 3, and the fifth holds plain names.
        assertEquals(List.of(true, true, false, false, false), List.of(
                SidebarNumbers.hide(SidebarNumbers.Mode.AUTO, countdown, List.of("§ewww.example.net", "", " ", "Coins")),
                SidebarNumbers.hide(SidebarNumbers.Mode.AUTO, countdown, List.of("Map: Docks", "Kit: Archer", "", "Alive")),
                SidebarNumbers.hide(SidebarNumbers.Mode.AUTO, List.of(3, 2, 1), List.of("A: 1", "B: 2", "C: 3")),
                SidebarNumbers.hide(SidebarNumbers.Mode.AUTO, List.of(5, 4, 2, 1), List.of("A: 1", "B: 2", "C: 3", "D: 4")),
                SidebarNumbers.hide(SidebarNumbers.Mode.AUTO, countdown, List.of("Alice", "Bob", "", "Carl"))));
    }
}
