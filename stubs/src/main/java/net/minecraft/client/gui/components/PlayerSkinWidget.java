/*
 * Stand-in for Minecraft's PlayerSkinWidget: a player model in a skin that turns when dragged.
 */
package net.minecraft.client.gui.components;

import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.network.chat.CommonComponents;

public class PlayerSkinWidget extends AbstractWidget {
    private final Supplier<PlayerSkin> skin;
    private float rotationX = -5.0F;
    private float rotationY = 30.0F;

    public PlayerSkinWidget(int width, int height, EntityModelSet models, Supplier<PlayerSkin> skin) {
        super(0, 0, width, height, CommonComponents.EMPTY);
        this.skin = skin;
    }

    /**
     * Draws nothing in this stub, unlike Minecraft's, which renders the player model in the skin.
     */
    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    protected void onDrag(double mouseX, double mouseY, double dragX, double dragY) {
        rotationX = Math.max(-50.0F, Math.min(50.0F, rotationX - (float) dragY * 2.5F));
        rotationY += (float) dragX * 2.5F;
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
    }
}
