/*
 * Lays out and paints the scoreboard sidebar as a dark HUD panel against the right edge of the
 * screen, and narrows the player list so it leaves room for that panel. panelWidth estimates the
 * panel's width from the objective title and every visible row. playerListWidth subtracts that
 * width when both the player-list and scoreboard HUD options are on. draw keeps at most fifteen
 * visible rows and lets SidebarNumbers decide whether to blank the score column. It then sizes the
 * panel, places it around the vertical middle, and draws the title followed by one line per row.
 */
package elvifen.util;

import java.util.Comparator;
import java.util.List;

import elvifen.compat.SidebarData;
import elvifen.config.ElviFenConfigManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.scores.DisplaySlot;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;

public final class SidebarHudRenderer {
    private SidebarHudRenderer() {
    }

    /**
     * Takes the larger of the title width and the widest visible row, then adds 12 for padding. A
     * row's width is its team-formatted name, plus an 8-pixel gap, plus its formatted score.
     * Unlike draw, it passes a null order, looks at every visible row rather than the first
     * fifteen, and always counts the gap and score even when draw would blank them. Example: title
     * 60 and widest row 40 + 8 + 12 = 60 give 72.
     */
    public static int panelWidth(Objective objective) {
        Font font = Minecraft.getInstance().font;
        Scoreboard scoreboard = objective.getScoreboard();
        int width = font.width(objective.getDisplayName());
        for (SidebarData.Row row : SidebarData.rows(objective, null)) {
            if (row.isHidden()) continue;
            width = Math.max(width, 8 + font.width(PlayerTeam.formatNameForTeam(scoreboard.getPlayersTeam(row.owner()), row.ownerName())) + font.width(row.formatted()));
        }
        return width + 12;
    }

    public static int playerListWidth(int width, Scoreboard scoreboard) {
        // Without both HUD options the caller's width is returned unchanged.
        if (!ElviFenConfigManager.usePlayerListHud() || !ElviFenConfigManager.useScoreboardHud()) return width;
        Minecraft minecraft = Minecraft.getInstance();
        Objective objective = null;
        // The objective shown in the sidebar slot for the local player's team colour takes
        // priority. The plain sidebar objective is used only when there is no player, no team, no
        // slot for that colour, or nothing shown in that slot.
        PlayerTeam team = minecraft.player == null ? null : scoreboard.getPlayersTeam(minecraft.player.getScoreboardName());
        if (team != null) {
            DisplaySlot slot = DisplaySlot.teamColorToSlot(team.getColor());
            if (slot != null) objective = scoreboard.getDisplayObjective(slot);
        }
        if (objective == null) objective = scoreboard.getDisplayObjective(DisplaySlot.SIDEBAR);
        // Takes off the panel width plus an 8-pixel margin, but never goes below 100. Example:
        // width 300 with panel 72 gives 220; width 150 with panel 72 gives 100.
        return objective == null ? width : Math.max(100, width - panelWidth(objective) - 8);
    }

    public static void draw(GuiGraphics guiGraphics, Objective objective, Comparator<?> order) {
        try (UiTheme.TextContext ignored = UiTheme.textSurface(false, UiTheme.disabledTextSurface)) {
            Minecraft minecraft = Minecraft.getInstance();
            Font font = minecraft.font;
            Scoreboard scoreboard = objective.getScoreboard();
            List<SidebarData.Row> rows = SidebarData.rows(objective, order).stream().filter(r -> !r.isHidden()).limit(15).toList();
            List<Component> names = rows.stream().map(row -> PlayerTeam.formatNameForTeam(scoreboard.getPlayersTeam(row.owner()), row.ownerName())).toList();
            SidebarNumbers.Mode mode = ElviFenConfigManager.get().sidebarNumbers;
            // In AUTO mode, a row counts as custom when its formatted score text differs from its
            // plain integer value. When any row is custom, scores are never hidden.
            boolean custom = mode == SidebarNumbers.Mode.AUTO && rows.stream().anyMatch(row -> !row.formatted().getString().equals(Integer.toString(row.value())));
            // Otherwise SidebarNumbers decides from the raw values and the names' plain strings.
            // When it decides to hide, every score below becomes an empty component.
            boolean hideNumbers = !custom && SidebarNumbers.hide(mode, rows.stream().map(SidebarData.Row::value).toList(), names.stream().map(Component::getString).toList());
            List<Component> scores = rows.stream().map(row -> hideNumbers ? Component.empty() : row.formatted()).toList();
            int width = font.width(objective.getDisplayName());
            // An empty score adds neither the gap nor any width, so that row is just its name;
            // otherwise it is name + 8 + score.
            for (int index = 0; index < rows.size(); index++) width = Math.max(width, font.width(names.get(index)) + (font.width(scores.get(index)) == 0 ? 0 : 8 + font.width(scores.get(index))));
            int rowHeight = 9 + 2;
            // One extra row height for the title, plus 10 of padding. Example: 15 rows give 16 *
            // 11 + 10 = 186.
            int panelHeight = (rows.size() + 1) * rowHeight + 10;
            // The panel runs from width + 12 short of the right edge to 3 short of it.
            int left = guiGraphics.guiWidth() - width - 12;
            // Two thirds of the panel sits above the vertical centre, but the top is never less
            // than 3. Example: GUI height 240 and panel 186 give max(3, 120 - 124) = 3.
            int top = Math.max(3, guiGraphics.guiHeight() / 2 - panelHeight * 2 / 3);
            HudPanelArt.darkPanel(guiGraphics, left, top, guiGraphics.guiWidth() - 3, top + panelHeight, minecraft.options.getBackgroundColor(Integer.MIN_VALUE));
            guiGraphics.drawCenteredString(font, objective.getDisplayName(), left + (width + 9) / 2, top + 5, 0xFFFFFFFF);
            for (int index = 0; index < rows.size(); index++) {
                // Row 0 sits one row height below the title line.
                int y = top + 6 + (index + 1) * rowHeight;
                guiGraphics.drawString(font, names.get(index), left + 5, y, 0xFFFFFFFF);
                // Scores are right-aligned 7 pixels from the screen edge, while names start 5
                // pixels inside the panel's left edge.
                guiGraphics.drawString(font, scores.get(index), guiGraphics.guiWidth() - 7 - font.width(scores.get(index)), y, 0xFFFFFFFF);
            }
        }
    }
}
