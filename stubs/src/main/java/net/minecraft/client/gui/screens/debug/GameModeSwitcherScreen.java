/*
 * Stand-in for Minecraft's GameModeSwitcherScreen: the F3+F4 game mode picker with a slot per
 * mode.
 */
package net.minecraft.client.gui.screens.debug;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/**
 * Builds and draws no slots, unlike Minecraft, which lays out one slot per game mode and draws
 * each mode's icon.
 */
public class GameModeSwitcherScreen extends Screen {
    public GameModeSwitcherScreen() {
        super(CommonComponents.EMPTY);
    }

    public class GameModeSlot extends AbstractWidget {
        public GameModeSlot(Component name, int x, int y) {
            super(x, y, 26, 26, name);
        }

        @Override
        public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput output) {
            defaultButtonNarrationText(output);
        }
    }
}
