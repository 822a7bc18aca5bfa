/*
 * Stand-in for Minecraft's WorldSelectionList: the worlds of the saves folder, loaded in the
 * background, filtered by the search text (name or folder, ignoring case) and shown one entry a
 * row. Selecting an entry tells the screen; a double click joins the world.
 */
package net.minecraft.client.gui.screens.worldselection;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.FaviconTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraft.world.level.storage.LevelSummary;

public class WorldSelectionList extends ObjectSelectionList<WorldSelectionList.Entry> {
    private final SelectWorldScreen screen;
    private CompletableFuture<List<LevelSummary>> pendingLevels;
    private List<LevelSummary> currentlyDisplayedLevels;
    private String filter;

    public WorldSelectionList(SelectWorldScreen screen, Minecraft minecraft, int width, int height, int y, int itemHeight, String filter, WorldSelectionList oldList) {
        super(minecraft, width, height, y, itemHeight);
        this.screen = screen;
        this.filter = filter;
        this.pendingLevels = oldList != null ? oldList.pendingLevels : loadLevels();
        handleNewLevels(pollLevelsIgnoreErrors());
    }

    private CompletableFuture<List<LevelSummary>> loadLevels() {
        LevelStorageSource source = minecraft.getLevelSource();
        return source.loadLevelSummaries(source.findLevelCandidates());
    }

    private List<LevelSummary> pollLevelsIgnoreErrors() {
        try {
            return pendingLevels.getNow(null);
        } catch (java.util.concurrent.CompletionException | java.util.concurrent.CancellationException error) {
            return null;
        }
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        List<LevelSummary> levels = pollLevelsIgnoreErrors();
        if (levels != currentlyDisplayedLevels) handleNewLevels(levels);
        super.renderWidget(graphics, mouseX, mouseY, partialTick);
    }

    private void handleNewLevels(List<LevelSummary> levels) {
        // While loading, the game's list shows a loading entry. This stub shows an empty list
        // instead.
        if (levels == null) {
            clearEntries();
        } else {
            fillLevels(filter, levels);
        }
        currentlyDisplayedLevels = levels;
    }

    public void updateFilter(String filter) {
        if (currentlyDisplayedLevels != null && !filter.equals(this.filter)) fillLevels(filter, currentlyDisplayedLevels);
        this.filter = filter;
    }

    private void fillLevels(String filter, List<LevelSummary> levels) {
        clearEntries();
        String wanted = filter.toLowerCase(Locale.ROOT);
        for (LevelSummary summary : levels) {
            if (summary.getLevelName().toLowerCase(Locale.ROOT).contains(wanted) || summary.getLevelId().toLowerCase(Locale.ROOT).contains(wanted)) {
                addEntry(new WorldListEntry(this, summary));
            }
        }
    }

    public void reloadWorldList() {
        pendingLevels = loadLevels();
        handleNewLevels(pendingLevels.join());
    }

    @Override
    public void setSelected(Entry entry) {
        super.setSelected(entry);
        screen.updateButtonStatus(entry instanceof WorldListEntry world ? world.summary : null);
    }

    public Optional<WorldListEntry> getSelectedOpt() {
        return getSelected() instanceof WorldListEntry world ? Optional.of(world) : Optional.empty();
    }

    public SelectWorldScreen getScreen() {
        return screen;
    }

    public abstract static class Entry extends ObjectSelectionList.Entry<Entry> implements AutoCloseable {
        @Override
        public void close() {
        }
    }

    public final class WorldListEntry extends Entry {
        private final Minecraft minecraft;
        private final SelectWorldScreen screen;
        final LevelSummary summary;
        private final FaviconTexture icon;
        private long lastClickTime;

        public WorldListEntry(WorldSelectionList list, LevelSummary summary) {
            this.minecraft = list.minecraft;
            this.screen = list.getScreen();
            this.summary = summary;
            this.icon = FaviconTexture.forWorld(minecraft.getTextureManager(), summary.getLevelId());
        }

        public String getLevelName() {
            return summary.getLevelName();
        }

        @Override
        public Component getNarration() {
            return Component.translatable("narrator.select", summary.getLevelName());
        }

        /**
         * This draws nothing. The game's entry draws the world icon, name and details.
         */
        @Override
        public void render(GuiGraphics graphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean hovering, float partialTick) {
        }

        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            WorldSelectionList.this.setSelected(this);
            if (Util.getMillis() - lastClickTime < 250L) {
                joinWorld();
                return true;
            }
            lastClickTime = Util.getMillis();
            return true;
        }

        public void joinWorld() {
            if (summary.isLocked()) return;
            minecraft.createWorldOpenFlows().openWorld(summary.getLevelId(), () -> minecraft.setScreen(screen));
        }

        public void deleteWorld() {
            minecraft.setScreen(new ConfirmScreen(confirmed -> {
                if (confirmed) doDeleteWorld();
                minecraft.setScreen(screen);
            }, Component.translatable("selectWorld.deleteQuestion"), Component.translatable("selectWorld.deleteWarning", summary.getLevelName())));
        }

        public void doDeleteWorld() {
            try (LevelStorageSource.LevelStorageAccess access = minecraft.getLevelSource().createAccess(summary.getLevelId())) {
                access.deleteLevel();
            } catch (IOException error) {
                throw new IllegalStateException(error);
            }
            reloadWorldList();
        }

        public void editWorld() {
            try {
                LevelStorageSource.LevelStorageAccess access = minecraft.getLevelSource().createAccess(summary.getLevelId());
                minecraft.setScreen(EditWorldScreen.create(minecraft, access, changed -> {
                    access.close();
                    if (changed) reloadWorldList();
                    minecraft.setScreen(screen);
                }));
            } catch (IOException error) {
                throw new IllegalStateException(error);
            }
        }

        @Override
        public void close() {
            icon.close();
        }
    }
}
