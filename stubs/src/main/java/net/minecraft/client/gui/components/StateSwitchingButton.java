/*
 * Stand-in for Minecraft's StateSwitchingButton: a two-state toggle drawn from sprites.
 */
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.CommonComponents;

public class StateSwitchingButton extends AbstractWidget {
    protected WidgetSprites sprites;
    protected boolean isStateTriggered;

    public StateSwitchingButton(int x, int y, int width, int height, boolean initialState) {
        super(x, y, width, height, CommonComponents.EMPTY);
        this.isStateTriggered = initialState;
    }

    public void initTextureValues(WidgetSprites sprites) {
        this.sprites = sprites;
    }

    public void setStateTriggered(boolean triggered) {
        isStateTriggered = triggered;
    }

    public boolean isStateTriggered() {
        return isStateTriggered;
    }

    /**
     * Draws nothing in this stub, unlike Minecraft's, which draws the sprite for the current
     * state.
     */
    @Override
    public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    public void updateWidgetNarration(NarrationElementOutput output) {
        defaultButtonNarrationText(output);
    }
}
