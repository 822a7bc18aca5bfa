/*
 * Stand-in for Minecraft's StonecutterMenu: the input, the recipes that fit it and the chosen one's
 * result. Pressing a recipe's button chooses it.
 */
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.StonecutterRecipe;

public class StonecutterMenu extends AbstractContainerMenu {
    private final SimpleContainer resultContainer = new SimpleContainer(1);
    /**
     * Nothing in this menu fills the list; Minecraft rebuilds it from the recipes matching the
     * input item whenever the input slot changes.
     */
    private final List<RecipeHolder<StonecutterRecipe>> recipes = new ArrayList<>();
    private int selectedRecipeIndex = -1;

    public StonecutterMenu(int containerId, Inventory playerInventory) {
        super(MenuType.STONECUTTER, containerId);
        addSlot(new Slot(new SimpleContainer(1), 0, 20, 33));
        addSlot(new Slot(resultContainer, 0, 143, 33));
        addPlayerSlots(playerInventory, 8, 84);
    }

    public List<RecipeHolder<StonecutterRecipe>> getRecipes() {
        return recipes;
    }

    public int getNumRecipes() {
        return recipes.size();
    }

    public int getSelectedRecipeIndex() {
        return selectedRecipeIndex;
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        if (id < 0 || id >= recipes.size()) return false;
        selectedRecipeIndex = id;
        resultContainer.setItem(0, recipes.get(id).value().getResultItem(RegistryAccess.EMPTY));
        broadcastChanges();
        return true;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }
}
