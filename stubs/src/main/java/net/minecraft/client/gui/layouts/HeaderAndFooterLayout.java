/*
 * Stand-in for Minecraft's HeaderAndFooterLayout: a screen split into header, contents and footer.
 */
package net.minecraft.client.gui.layouts;

import net.minecraft.client.gui.screens.Screen;

public class HeaderAndFooterLayout {
    public static final int DEFAULT_HEADER_AND_FOOTER_HEIGHT = 33;
    private final Screen screen;
    private int headerHeight;
    private int footerHeight;

    public HeaderAndFooterLayout(Screen screen) {
        this(screen, DEFAULT_HEADER_AND_FOOTER_HEIGHT);
    }

    public HeaderAndFooterLayout(Screen screen, int height) {
        this(screen, height, height);
    }

    public HeaderAndFooterLayout(Screen screen, int headerHeight, int footerHeight) {
        this.screen = screen;
        this.headerHeight = headerHeight;
        this.footerHeight = footerHeight;
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    public void setHeaderHeight(int height) {
        headerHeight = height;
    }

    public int getFooterHeight() {
        return footerHeight;
    }

    public void setFooterHeight(int height) {
        footerHeight = height;
    }

    public int getContentHeight() {
        return screen.height - headerHeight - footerHeight;
    }
}
