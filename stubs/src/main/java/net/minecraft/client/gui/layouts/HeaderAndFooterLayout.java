/*
 * Stand-in for Minecraft's HeaderAndFooterLayout: a screen split into a header band at the top, a
 * footer band at the bottom and the contents between, each a frame whose children are centred
 * in it. It always covers the whole screen.
 */
package net.minecraft.client.gui.layouts;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class HeaderAndFooterLayout implements Layout {
    public static final int DEFAULT_HEADER_AND_FOOTER_HEIGHT = 33;
    private final FrameLayout headerFrame = new FrameLayout();
    private final FrameLayout footerFrame = new FrameLayout();
    private final FrameLayout contentsFrame = new FrameLayout();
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

    @Override
    public void setX(int x) {
    }

    @Override
    public void setY(int y) {
    }

    @Override
    public int getX() {
        return 0;
    }

    @Override
    public int getY() {
        return 0;
    }

    @Override
    public int getWidth() {
        return screen.width;
    }

    @Override
    public int getHeight() {
        return screen.height;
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

    public StringWidget addTitleHeader(Component title, Font font) {
        return headerFrame.addChild(new StringWidget(title, font));
    }

    public <T extends LayoutElement> T addToFooter(T child) {
        return footerFrame.addChild(child);
    }

    public <T extends LayoutElement> T addToContents(T child) {
        return contentsFrame.addChild(child);
    }

    @Override
    public void visitChildren(Consumer<LayoutElement> visitor) {
        visitor.accept(headerFrame);
        visitor.accept(contentsFrame);
        visitor.accept(footerFrame);
    }

    /**
     * The header band spans the top headerHeight rows and the footer band the bottom footerHeight
     * rows; the contents are centred in the room between, but never start above it.
     */
    @Override
    public void arrangeElements() {
        headerFrame.setMinDimensions(screen.width, headerHeight);
        headerFrame.setPosition(0, 0);
        headerFrame.arrangeElements();
        footerFrame.setMinDimensions(screen.width, footerHeight);
        footerFrame.arrangeElements();
        footerFrame.setPosition(0, screen.height - footerHeight);
        contentsFrame.setMinWidth(screen.width);
        contentsFrame.setMinHeight(0);
        contentsFrame.arrangeElements();
        int room = getContentHeight();
        contentsFrame.setPosition(0, headerHeight + Math.max(0, (room - contentsFrame.getHeight()) / 2));
    }
}
