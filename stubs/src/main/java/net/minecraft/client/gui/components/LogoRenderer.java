/*
 * Stand-in for Minecraft's LogoRenderer: draws the game's logo; drawing does nothing here.
 */
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;

public class LogoRenderer {
    public static final int LOGO_WIDTH = 256;
    public static final int LOGO_HEIGHT = 44;
    private final boolean keepLogoThroughFade;

    public LogoRenderer(boolean keepLogoThroughFade) {
        this.keepLogoThroughFade = keepLogoThroughFade;
    }

    public void renderLogo(GuiGraphics graphics, int screenWidth, float transparency, int height) {
    }
}
