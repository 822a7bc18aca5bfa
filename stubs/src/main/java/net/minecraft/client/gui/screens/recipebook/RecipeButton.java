/*
 * Stand-in for Minecraft's RecipeButton: one recipe collection shown on a page; clicking it
 * chooses its recipe.
 */
package net.minecraft.client.gui.screens.recipebook;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.world.item.crafting.RecipeHolder;

public class RecipeButton extends AbstractWidget {
    private RecipeCollection collection;

    public RecipeButton() {
        super(0, 0, 25, 25, CommonComponents.EMPTY);
    }

    public void init(RecipeCollection collection, RecipeBookPage page) {
        this.collection = collection;
    }

    public RecipeCollection getCollection() {
        return collection;
    }

    /**
     * Always the first recipe in this stub; Minecraft's button returns the recipe it currently
     * shows, which can cycle.
     */
    public RecipeHolder<?> getRecipe() {
        return collection.getRecipes().get(0);
    }

    @Override
    public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
    }
}
