/*
 * Stand-in for Minecraft's RecipeBookPage: 20 recipe buttons showing one page of collections, with
 * forward and back arrows. A click on a visible button chooses its recipe.
 */
package net.minecraft.client.gui.screens.recipebook;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.StateSwitchingButton;
import net.minecraft.world.item.crafting.RecipeHolder;

public class RecipeBookPage {
    private final List<RecipeButton> buttons = new ArrayList<>();
    private List<RecipeCollection> recipeCollections = List.of();
    private final OverlayRecipeComponent overlay = new OverlayRecipeComponent();
    private Minecraft minecraft;
    private StateSwitchingButton forwardButton;
    private StateSwitchingButton backButton;
    private int totalPages;
    private int currentPage;
    private RecipeHolder<?> lastClickedRecipe;
    private RecipeCollection lastClickedRecipeCollection;

    public RecipeBookPage() {
        for (int i = 0; i < 20; i++) buttons.add(new RecipeButton());
    }

    public void init(Minecraft minecraft, int x, int y) {
        this.minecraft = minecraft;
        for (int i = 0; i < buttons.size(); i++) buttons.get(i).setPosition(x + 11 + 25 * (i % 5), y + 31 + 25 * (i / 5));
        forwardButton = new StateSwitchingButton(x + 93, y + 137, 12, 17, false);
        backButton = new StateSwitchingButton(x + 38, y + 137, 12, 17, true);
    }

    public void updateCollections(List<RecipeCollection> collections, boolean resetPage) {
        recipeCollections = collections;
        totalPages = (int) Math.ceil(collections.size() / 20.0);
        if (totalPages <= currentPage || resetPage) currentPage = 0;
        updateButtonsForPage();
    }

    private void updateButtonsForPage() {
        int first = 20 * currentPage;
        for (int i = 0; i < buttons.size(); i++) {
            RecipeButton button = buttons.get(i);
            if (first + i < recipeCollections.size()) {
                button.init(recipeCollections.get(first + i), this);
                button.visible = true;
            } else {
                button.visible = false;
            }
        }
        forwardButton.visible = totalPages > 1 && currentPage < totalPages - 1;
        backButton.visible = totalPages > 1 && currentPage > 0;
    }

    private void listButtons(Consumer<AbstractWidget> consumer) {
        consumer.accept(forwardButton);
        consumer.accept(backButton);
        buttons.forEach(consumer);
    }

    /**
     * Draws no page counter or overlay; Minecraft's page also draws the current and total page
     * when there are several.
     */
    public void render(GuiGraphics graphics, int x, int y, int mouseX, int mouseY, float partialTick) {
        for (RecipeButton button : buttons) button.render(graphics, mouseX, mouseY, partialTick);
        forwardButton.render(graphics, mouseX, mouseY, partialTick);
        backButton.render(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Empty in this stub; Minecraft draws the hovered recipe's tooltip.
     */
    public void renderTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button, int x, int y, int width, int height) {
        lastClickedRecipe = null;
        lastClickedRecipeCollection = null;
        if (forwardButton.mouseClicked(mouseX, mouseY, button)) {
            currentPage++;
            updateButtonsForPage();
            return true;
        }
        if (backButton.mouseClicked(mouseX, mouseY, button)) {
            currentPage--;
            updateButtonsForPage();
            return true;
        }
        // Any mouse button chooses the first recipe in this stub; Minecraft chooses on a left
        // click and opens the overlay of alternatives on a right click.
        for (RecipeButton recipeButton : buttons) {
            if (recipeButton.visible && recipeButton.mouseClicked(mouseX, mouseY, button)) {
                lastClickedRecipe = recipeButton.getRecipe();
                lastClickedRecipeCollection = recipeButton.getCollection();
                return true;
            }
        }
        return false;
    }

    public RecipeHolder<?> getLastClickedRecipe() {
        return lastClickedRecipe;
    }

    public RecipeCollection getLastClickedRecipeCollection() {
        return lastClickedRecipeCollection;
    }

    public Minecraft getMinecraft() {
        return minecraft;
    }
}
