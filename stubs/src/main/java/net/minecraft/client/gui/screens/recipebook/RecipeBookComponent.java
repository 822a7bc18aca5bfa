/*
 * Stand-in for Minecraft's RecipeBookComponent: the recipe book panel with its search box, filter
 * button, category tabs and page. The search text and the filter pick the collections the page
 * shows.
 */
package net.minecraft.client.gui.screens.recipebook;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.StateSwitchingButton;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;

public class RecipeBookComponent implements Renderable, GuiEventListener, NarratableEntry {
    private final List<RecipeBookTabButton> tabButtons = new ArrayList<>();
    private final RecipeBookPage recipeBookPage = new RecipeBookPage();
    private List<RecipeCollection> collections = List.of();
    private RecipeBookTabButton selectedTab;
    private StateSwitchingButton filterButton;
    private EditBox searchBox;
    private Minecraft minecraft;
    private boolean visible;
    private boolean focused;

    public void init(int width, int height, Minecraft minecraft, boolean widthTooNarrow, List<RecipeCollection> collections) {
        this.minecraft = minecraft;
        this.collections = collections;
        int left = (width - 147) / 2 - 86;
        int top = (height - 166) / 2;
        searchBox = new EditBox(minecraft.font, left + 25, top + 13, 81, 14, Component.translatable("itemGroup.search"));
        searchBox.setResponder(text -> updateCollections(true));
        filterButton = new StateSwitchingButton(left + 110, top + 12, 26, 16, false);
        tabButtons.clear();
        // This stub makes one tab only, so every collection shows; Minecraft makes a tab per
        // category and filters by it.
        tabButtons.add(new RecipeBookTabButton());
        selectedTab = tabButtons.get(0);
        recipeBookPage.init(minecraft, left, top);
        updateCollections(false);
    }

    /** The collections that match the search text and, with the filter on, can be crafted. */
    private void updateCollections(boolean resetPage) {
        // Matches recipe id paths in this stub; Minecraft's search matches the names of the result
        // items.
        String search = searchBox.getValue().toLowerCase(Locale.ROOT);
        List<RecipeCollection> shown = collections.stream()
                .filter(collection -> !filterButton.isStateTriggered() || collection.hasCraftable())
                .filter(collection -> search.isEmpty() || collection.getRecipes().stream()
                        .anyMatch(recipe -> recipe.id().getPath().contains(search)))
                .toList();
        recipeBookPage.updateCollections(shown, resetPage);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void toggleVisibility() {
        visible = !visible;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!visible) return false;
        if (recipeBookPage.mouseClicked(mouseX, mouseY, button, 0, 0, 147, 166)) return true;
        if (searchBox.mouseClicked(mouseX, mouseY, button)) return true;
        if (filterButton.mouseClicked(mouseX, mouseY, button)) {
            filterButton.setStateTriggered(!filterButton.isStateTriggered());
            updateCollections(false);
            return true;
        }
        return false;
    }

    /**
     * Draws nothing in this stub, unlike Minecraft's panel.
     */
    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    @Override
    public boolean isFocused() {
        return focused;
    }
}
