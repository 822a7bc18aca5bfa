/*
 * Declares one hook for drawing widgets with mouse and partial tick.
 */
package elvifen.compat;

import net.minecraft.client.gui.GuiGraphics;

public interface TitleScreenWidgets {
    void elvifen$renderWidgets(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);
}
