/*
 * Draws a white text label followed by a count of dots that animates with the wall clock. The
 * widget's size is fixed at construction from the font's width of the message.
 */
package elvifen.compat;

import java.util.Objects;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public final class LoadingDotsWidget extends AbstractWidget {
    private final Font font;

    public LoadingDotsWidget(Font font, Component message) {
        // The widget starts at (0, 0) with a height of 9. Its width is the message width plus 18
        // pixels, which holds the gap and the dots. requireNonNull fails fast on a null font
        // before width is called.
        super(0, 0, Objects.requireNonNull(font).width(message) + 18, 9, message);
        this.font = font;
    }

    @Override
    public void renderWidget(GuiGraphics g, int mouseX, int mouseY, float delta) {
        g.drawString(font, getMessage(), getX(), getY(), 0xFFFFFFFF);
        // Cycles through zero to three dots, advancing every 300 ms
        String dots = ".".repeat((int) ((System.currentTimeMillis() / 300L) % 4L));
        // The dots start 2 pixels after the message, inside the width reserved in the constructor.
        g.drawString(font, dots, getX() + font.width(getMessage()) + 2, getY(), 0xFFFFFFFF);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        defaultButtonNarrationText(output);
    }
}
