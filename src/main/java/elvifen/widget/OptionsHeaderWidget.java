/*
 * Draws a clickable section heading as white text scaled by 1.2 and centred across the whole
 * screen width. The optional Runnable runs on click, and without one a click does nothing. The
 * widget starts at the origin with a fixed 450x20 size, so a layout has to place it.
 */
package elvifen.widget;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public class OptionsHeaderWidget extends AbstractWidget {
    private static final float HEADER_SCALE = 1.2f;
    private static final int TEXT_COLOR = 0xFFFFFFFF;
    // 垂直偏移量，用于向下移动文字
    private static final int TOP_OFFSET = 4;

    private final Runnable onToggle;

    public OptionsHeaderWidget(Component message) {
        this(message, null);
    }

    public OptionsHeaderWidget(Component message, Runnable onToggle) {
        super(0, 0, 450, 20, message);
        this.onToggle = onToggle;
        this.active = true;
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        if (this.onToggle != null) {
            this.onToggle.run();
        }
    }

    @Override
    public void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        Font font = Minecraft.getInstance().font;
        int textWidth = font.width(this.getMessage());
        // Scales the measured width so centring uses the drawn size. For example, 100 px of text
        // is drawn 120 px wide.
        int scaledWidth = Math.round(textWidth * HEADER_SCALE);
        int screenWidth = Minecraft.getInstance().getWindow().getGuiScaledWidth();
        // Centres on the full GUI-scaled screen width and ignores the widget's own x.
        int drawX = (screenWidth - scaledWidth) / 2;
        int drawY = this.getY() + TOP_OFFSET;

        guiGraphics.pose().pushPose();
        // Translating before scaling makes the text grow from its top-left corner at the computed
        // position.
        guiGraphics.pose().translate(drawX, drawY, 0.0f);
        guiGraphics.pose().scale(HEADER_SCALE, HEADER_SCALE, 1.0f);
        guiGraphics.drawString(font, this.getMessage(), 0, 0, TEXT_COLOR);
        guiGraphics.pose().popPose();
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narrationOutput) {
    }
}
