/*
 * Draws an OptiFine option as a fixed-height 20 px box that shows only the option's current value
 * and a ">" marker. Each click advances the option to its next value through OptiFineOptions.next
 * and plays the click sound. The text is re-read from OptiFineOptions.optionLabel every frame, so
 * the box shows the new value right after a click without holding any cached text.
 */
package elvifen.widget;

import elvifen.compat.Draw;
import elvifen.compat.OptiFineOptions;
import elvifen.compat.Tex;
import elvifen.compat.Ui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class OptiFineCycleValueWidget extends AbstractWidget
{
    private static final ResourceLocation BACKGROUND = Tex.id("elvifen:textures/gui/dropdown_bg.png");

    private final OptionInstance<?> option;

    public OptiFineCycleValueWidget(int x, int y, int width, OptionInstance<?> option)
    {
        super(x, y, width, 20, Component.empty());
        this.option = option;
    }

    public OptionInstance<?> option()
    {
        return this.option;
    }

    @Override
    public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks)
    {
        // The 248x30 background is nine-sliced with 2 px borders and a 6 px bottom border, at full
        // scale. The arguments follow the same order as the menu frame call.
        Draw.nineSlice(graphics, BACKGROUND, this.getX(), this.getY(), this.width, this.height,
                248, 30, 2, 2, 2, 6, 1.0f);

        String full = OptiFineOptions.optionLabel(this.option).getString();
        int separator = full.indexOf(':');
        // Keeps only the text after the first colon. "Name: Fast" shows "Fast", and a label with
        // no colon is shown whole.
        String value = separator < 0 ? full : full.substring(separator + 1).trim();

        Font font = Minecraft.getInstance().font;
        // Leaves room for the 6 px left inset and the ">" marker drawn 13 px from the right edge.
        // The width never goes below zero.
        value = font.plainSubstrByWidth(value, Math.max(0, this.width - 27));

        graphics.drawString(font, value,
                this.getX() + 6,
                this.getY() + (this.height - 9) / 2,
                0xFFFFFFFF);
        graphics.drawString(font, ">",
                this.getX() + this.width - 13,
                this.getY() + (this.height - 9) / 2,
                0xFFAAAAAA);
    }

    @Override
    public void onClick(double mouseX, double mouseY)
    {
        OptiFineOptions.next(this.option);
        Ui.click(Minecraft.getInstance().getSoundManager());
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput)
    {
        this.defaultButtonNarrationText(narrationElementOutput);
    }
}
