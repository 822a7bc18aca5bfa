/*
 * Shows a mock tab list and sidebar drawn from fixed sample data, so their styles can be checked
 * without a server. init builds the scoreboard fixture and four buttons that cycle the player
 * count, toggle the tab panel, switch the sidebar between a server-style panel and plain scores,
 * and go back. render lays the tab panel out in the width the sidebar leaves free, then draws the
 * sidebar with SidebarHudRenderer.
 */
package elvifen.screen;

import elvifen.compat.SidebarData;
import elvifen.compat.UiScreen;
import elvifen.util.HudPanelArt;
import elvifen.util.SidebarHudRenderer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

/** Preview of the tab list and sidebar styles with fixed sample data. */
public final class DevHudPreviewScreen extends UiScreen {
    private final Screen parent;
    /**
     * Cycles 8, 40, 80 and back to 8 through the first button.
     */
    private int count = 8;
    private boolean tab = true;
    private boolean sidebar = true;
    private boolean serverPanel = true;
    /**
     * Recreated on a fresh Scoreboard by rebuildFixture whenever init runs or the panel mode
     * changes.
     */
    private Objective fixture;
    private static final String[] NAMES = {
            "TechyTechster", "Oakwood", "RedstoneRose", "Stonebound",
            "MossyBoots", "BirchPlease", "EnderAsh", "CloudWatcher"
    };

    public DevHudPreviewScreen(Screen parent) {
        super(Component.literal("HUD preview"));
        this.parent = parent;
    }

    protected void init() {
        rebuildFixture();
        // Four equal buttons with three 6px gaps (18px in all) are centred on the bottom row; for
        // example, width 427 gives w=min(94,96)=94 and x=(427-394)/2=16.
        int w = Math.min(94, (width - 40) / 4);
        int x = (width - (w * 4 + 18)) / 2;
        int y = height - 30;
        addRenderableWidget(Button.builder(Component.literal("Players: " + count), b -> {
            count = count == 8 ? 40 : count == 40 ? 80 : 8;
            b.setMessage(Component.literal("Players: " + count));
        }).bounds(x, y, w, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Tab: " + (tab ? "On" : "Off")), b -> {
            tab = !tab;
            b.setMessage(Component.literal("Tab: " + (tab ? "On" : "Off")));
        }).bounds(x + w + 6, y, w, 20).build());
        addRenderableWidget(Button.builder(Component.literal(serverPanel ? "Server panel" : "Real scores"), b -> {
            serverPanel = !serverPanel;
            // Rebuilt before the label changes, so the next render already draws the other sidebar
            // data.
            rebuildFixture();
            b.setMessage(Component.literal(serverPanel ? "Server panel" : "Real scores"));
        }).bounds(x + 2 * (w + 6), y, w, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Back"), b -> onClose())
                .bounds(x + 3 * (w + 6), y, w, 20).build());
    }

    private void frame(GuiGraphics g, int x, int y, int w, int h, String title) {
        HudPanelArt.darkPanel(g, x, y, x + w, y + h, 0x80000000);
        g.drawCenteredString(font, title, x + w / 2, y + 7, 0xFFE0DCD7);
    }

    @Override
    public void renderBackground(GuiGraphics g, int mx, int my, float delta) {}

    @Override
    public void render(GuiGraphics g, int mx, int my, float delta) {
        if (tab) {
            // Rows per column are clamped to 4..20 at 13px each, columns are the ceiling of
            // count/maxRows, and rows are recomputed to balance them. Example, height 360 and 40
            // players: maxRows 19, columns 3, rows 14.
            int maxRows = Math.max(4, Math.min(20, (height - 110) / 13));
            int columns = (count + maxRows - 1) / maxRows;
            int rows = (count + columns - 1) / columns;
            // With the sidebar on, the panel is centred in the width left beside the sidebar
            // panel, which is never less than 100.
            int availableWidth = sidebar ? Math.max(100, width - SidebarHudRenderer.panelWidth(fixture) - 8) : width;
            int cell = Math.min(142, (availableWidth - 28) / columns);
            int panelWidth = columns * cell + 12;
            int x = (availableWidth - panelWidth) / 2;
            frame(g, x, 8, panelWidth, rows * 13 + 42, "Survival Server");
            for (int i = 0; i < count; i++) {
                // Entries fill column by column: i/rows picks the column and i%rows the row.
                int px = x + 6 + (i / rows) * cell;
                int py = 32 + (i % rows) * 13;
                g.fill(px, py, px + cell - 3, py + 11, 0x20393633);
                g.fill(px + 2, py + 1, px + 10, py + 9, i % 2 == 0 ? 0xFFAE8063 : 0xFFC69775);
                g.fill(px + 2, py + 1, px + 10, py + 4, i % 2 == 0 ? 0xFF513928 : 0xFFA76332);
                g.fill(px + 3, py + 5, px + 4, py + 6, 0xFF423D67);
                g.fill(px + 7, py + 5, px + 8, py + 6, 0xFF423D67);
                // Names repeat every eight entries, so later ones get an _index suffix to stay
                // distinct.
                String name = NAMES[i % NAMES.length] + (i >= 8 ? "_" + i : "");
                // Trimmed to cell-31 pixels so the name fits between the 14px left offset and the
                // bars on the right, and never below 1.
                g.drawString(font, font.plainSubstrByWidth(name, Math.max(1, cell - 31)),
                        px + 14, py + 2, i % 8 == 7 ? 0xFF96938E : 0xFFE0DCD7, false);
                // Between 2 and 5 bars, each 2px further right and 2px taller than the one before.
                int bars = 2 + i % 4;
                for (int b = 0; b < bars; b++) {
                    g.fill(px + cell - 15 + b * 2, py + 9 - b * 2, px + cell - 14 + b * 2, py + 10, 0xFF649F6C);
                }
            }
            g.drawCenteredString(font, "Local preview - " + count + " players",
                    availableWidth / 2, 8 + rows * 13 + 28, 0xFFB8B3A8);
        }
        // Drawn after the tab panel and before the widgets, using SidebarData's preview ordering.
        if (sidebar) SidebarHudRenderer.draw(g, fixture, SidebarData.previewOrder());
        super.render(g, mx, my, delta);
    }

    @Override
    public boolean isPauseScreen() { return false; }

    private void rebuildFixture() {
        Scoreboard board = new Scoreboard();
        fixture = board.addObjective("preview", ObjectiveCriteria.DUMMY,
                Component.literal(serverPanel ? "HYPIXEL" : "Mob Kills")
                        .withStyle(ChatFormatting.YELLOW),
                ObjectiveCriteria.RenderType.INTEGER, false, null);
        String[] labels = serverPanel ? new String[] {
                "§706/15/22", "", "Rank: §aVIP§6+", "Achievements: §e855",
                "Hypixel Level: §311", "Event Level: §e1", "", "Friends Online: §a0",
                "Guild Online: §cNo guild!", "", "Lobby: §a7", "Players: §a62,273", "",
                "§ewww.hypixel.net"
        } : NAMES;
        // Server-panel scores count down from labels.length so the rows keep their listed order;
        // plain scores run 386, 355 and onward down by 31, ending at 169 for eight names.
        for (int i = 0; i < labels.length; i++) {
            String key = "row" + i;
            SidebarData.previewScore(board, fixture, key, labels[i],
                    serverPanel ? labels.length - i : 386 - i * 31, i);
        }
    }

    @Override
    public void onClose() { minecraft.setScreen(parent); }
}
