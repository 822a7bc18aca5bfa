/*
 * Stand-in for Minecraft's RecipeBookTabButton: a recipe book category tab.
 */
package net.minecraft.client.gui.screens.recipebook;

import net.minecraft.client.gui.components.StateSwitchingButton;

public class RecipeBookTabButton extends StateSwitchingButton {
    public RecipeBookTabButton() {
        super(0, 0, 35, 27, false);
    }
}
