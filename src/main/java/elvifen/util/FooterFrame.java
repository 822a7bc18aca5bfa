/*
 * Builds the bottom toolbar of a screen. Helper methods place action buttons at fixed offsets from
 * the lower corners. draw finds the visible buttons already sitting in the bottom band, tiles a
 * strip of blocks along the edge, frames the left and right groups, lets a Contributor screen
 * paint over the frame, and renders those buttons again on top. All drawing runs inside a pose
 * pushed forward on z by beginAboveText and popped by endAboveText. Buttons from an embedded
 * screen are shifted vertically so that their coordinates match the outer screen.
 */
package elvifen.util;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import elvifen.compat.Ui;
import elvifen.config.ElviFenConfigManager;
import elvifen.screen.CustomSettingsScreen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.layouts.HeaderAndFooterLayout;
import net.minecraft.client.gui.screens.Screen;

/**
 * Draws a framed bar along the bottom of a screen, with one container for the
 * left group and one for the right group of footer buttons, and re-renders
 * those buttons above it.
 */
public final class FooterFrame {
    public static final int BUTTON_WIDTH = 94;
    public static final int BUTTON_HEIGHT = 30;
    public static final int ACTION_GAP = 8;
    private static final int PAD_X = 8;
    private static final int PAD_Y = 5;

    private static final float ROW_VISIBLE_FRACTION = 0.18F;

    /** Sets the tooltip offset and returns the previous one; no-op without the full UI. */
    private static int tooltipOffset(int value) {
        // The returned previous offset lets draw restore it in a finally block after each nested
        // render.
        return WidgetSkin.fullUiLoaded() ? CustomSettingsScreen.setTooltipOffset(value) : 0;
    }

    private static final float Z_ABOVE_TEXT = 10.0F;

    private FooterFrame() {
    }

    /**
     * Sets the footer height of the first {@link HeaderAndFooterLayout} field
     * declared by the given class to zero.
     */
    public static void collapseLayoutFooter(Screen screen, Class<? extends Screen> layoutOwner) {
        // Only fields declared directly on layoutOwner are scanned, not inherited ones. The loop
        // stops at the first match even when that field holds null. Lookup or access failures are
        // logged, and the screen is left unchanged.
        try {
            for (Field field : layoutOwner.getDeclaredFields()) {
                if (field.getType() != HeaderAndFooterLayout.class) {
                    continue;
                }
                field.setAccessible(true);
                HeaderAndFooterLayout layout = (HeaderAndFooterLayout) field.get(screen);
                if (layout != null) {
                    layout.setFooterHeight(0);
                }
                return;
            }
        } catch (ReflectiveOperationException | RuntimeException error) {
            LogUtils.getLogger().warn("Unable to adjust footer for {}", layoutOwner.getName(), error);
        }
    }

    /** Places a button in the bottom-left or bottom-right corner. */
    public static void positionButton(Screen screen, AbstractWidget button, boolean right, int width) {
        // Example: on a screen 320 wide and 240 tall, a right button 94 wide gets x 320-8-94=218
        // and y 196.
        int x = right ? screen.width - edgeInset() - width : edgeInset();
        button.setPosition(x, buttonY(screen.height, BUTTON_HEIGHT));
        Ui.size(button, width, BUTTON_HEIGHT);
    }

    /**
     * Cancel goes to the bottom-right corner; confirm sits left of it, or
     * above it when vertical action buttons are enabled.
     */
    public static void positionActions(Screen screen, AbstractWidget confirm, AbstractWidget cancel) {
        if (cancel == null) {
            positionButton(screen, confirm, true, BUTTON_WIDTH);
            return;
        }
        positionButton(screen, cancel, true, BUTTON_WIDTH);
        boolean vertical = WidgetSkin.fullUiLoaded() && ElviFenConfigManager.isVerticalActionButtons();
        // With cancel at (218, 196) and 94x30 buttons, confirm goes to (116, 196) beside it, or to
        // (218, 158) when the buttons are stacked.
        confirm.setPosition(vertical ? cancel.getX() : cancel.getX() - ACTION_GAP - BUTTON_WIDTH,
            vertical ? cancel.getY() - ACTION_GAP - BUTTON_HEIGHT : cancel.getY());
        Ui.size(confirm, BUTTON_WIDTH, BUTTON_HEIGHT);
    }

    public static void beginAboveText(GuiGraphics g) {
        // Must be matched by endAboveText. The z shift of 10 puts the frame and the re-rendered
        // buttons in front of text drawn earlier at the default depth.
        g.pose().pushPose();
        g.pose().translate(0.0F, 0.0F, Z_ABOVE_TEXT);
    }

    public static void endAboveText(GuiGraphics g) {
        g.pose().popPose();
    }

    public static int edgeInset() {
        return PAD_X;
    }

    public static int containerBottom(int screenHeight) {
        // Always screenHeight minus 9, since the rounded value is 9; for example, 231 on a screen
        // 240 tall.
        return screenHeight - Math.max(1, Math.round(9.0F));
    }

    public static int buttonY(int screenHeight, int buttonHeight) {
        // Example: 240-9-5-30 = 196 for a standard button on a screen 240 tall.
        return containerBottom(screenHeight) - PAD_Y - buttonHeight;
    }

    public static void draw(GuiGraphics g, Screen screen, int mouseX, int mouseY, float partialTick) {
        draw(g, screen, null, 0, mouseX, mouseY, partialTick);
    }

    /** Collects and renders only buttons in this same tiled bottom row. */
    public static void draw(GuiGraphics g, Screen screen, Screen embedded, int embeddedTop, int mouseX,
                            int mouseY, float partialTick) {
        int width = screen.width;
        int height = screen.height;
        int block = 50;
        // Screens smaller than 200x150 get no frame, and when the full UI is loaded the frame
        // decorations setting can turn it off.
        if (width < block * 4 || height < block * 3
                || (WidgetSkin.fullUiLoaded() && !ElviFenConfigManager.isFrameDecorations())) {
            return;
        }
        // Example: a height of 240 gives edge 231 and band 156, so a button whose top is at 196
        // joins the footer while one at 150 does not.
        int edge = containerBottom(height);
        // Only controls this close to the bottom row belong to the footer frame.
        int band = edge - block - block / 2;
        List<AbstractWidget> controls = new ArrayList<>();
        List<Integer> scrollOffsets = new ArrayList<>();
        int threshold = block / 2;
        boolean leftOwned = false;
        boolean rightOwned = false;
        // These are sentinels: leftEnd below zero and rightStart past width mean no button on that
        // side. The tops start at the screen height and shrink to the highest button on each side.
        int rightStart = width + 1;
        int rightTop = height;
        int leftEnd = -1;
        int leftTop = height;
        // Pass 0 scans the screen and pass 1 the embedded screen, whose widget tops are moved down
        // by embeddedTop into outer-screen coordinates; horizontal positions are used unchanged.
        for (int pass = 0; pass < 2; pass++) {
            Screen source = pass == 0 ? screen : embedded;
            int yOffset = pass == 0 ? 0 : embeddedTop;
            if (source == null) {
                continue;
            }
            for (GuiEventListener child : source.children()) {
                if (!(child instanceof AbstractWidget widget)
                        || !widget.visible
                        || !(widget instanceof AbstractButton)
                        || widget.getWidth() <= 0
                        || widget.getHeight() <= 0
                        || (source instanceof Contributor contributor
                        && contributor.excludesFromFooterFrame(widget))) {
                    continue;
                }
                int top = widget.getY() + yOffset;
                if (top < band || widget.getHeight() > block) {
                    continue;
                }
                controls.add(widget);
                scrollOffsets.add(yOffset);
                int centerX = widget.getX() + widget.getWidth() / 2;
                // A button's side is decided by its centre against half the screen width. The
                // 25-pixel threshold decides whether that side reaches the screen edge.
                if (centerX < width / 2) {
                    leftEnd = Math.max(leftEnd, widget.getX() + widget.getWidth());
                    leftTop = Math.min(leftTop, top);
                    leftOwned |= widget.getX() <= threshold;
                } else {
                    rightStart = Math.min(rightStart, widget.getX());
                    rightTop = Math.min(rightTop, top);
                    rightOwned |= widget.getX() + widget.getWidth() >= width - threshold;
                }
            }
        }
        // A side only gets a container if one of its buttons reaches the screen edge.
        if (!leftOwned) {
            leftEnd = -1;
        }
        if (!rightOwned) {
            rightStart = width + 1;
        }
        if (leftEnd < 0 && rightStart > width) {
            return;
        }

        boolean drawLeft = leftEnd >= 0;
        boolean drawRight = rightStart <= width;
        // The loop walks backwards so that removals don't shift indices still to be visited.
        // scrollOffsets loses the same index to stay parallel, and remove(int) here removes by
        // position, not by Integer value.
        for (int i = controls.size() - 1; i >= 0; i--) {
            AbstractWidget control = controls.get(i);
            boolean onLeft = control.getX() + control.getWidth() / 2 < width / 2;
            if (onLeft ? !drawLeft : !drawRight) {
                controls.remove(i);
                scrollOffsets.remove(i);
            }
        }

        beginAboveText(g);
        try {
            // One tiled block per column along the bottom row.
            int blocks = (width + block - 1) / block;
            for (int column = 0; column < blocks; column++) {
                TitleBorder.drawBlock(g, column * block, edge, block, block, true, false, false, column, 1);
            }
            if (leftEnd >= 0) {
                // The left container runs from x 0 to 8 pixels past the last left button, and from
                // 5 pixels above the highest left button down to edge.
                container(g, 0, leftTop - PAD_Y, Math.min(width, leftEnd + PAD_X), edge, block, 0);
            }
            if (rightStart <= width) {
                // Mirrors the left side: it starts 8 pixels before the first right button, clamped
                // to 0, and receives the tile count as its phase.
                container(g, Math.max(0, rightStart - PAD_X), rightTop - PAD_Y, width, edge, block, blocks);
            }
            for (int pass = 0; pass < 2; pass++) {
                Screen source = pass == 0 ? screen : embedded;
                int yOffset = pass == 0 ? 0 : embeddedTop;
                // Each Contributor overlay is shifted by its y offset and given a mouse y in its
                // own coordinates. The translation and tooltip offset are undone in finally, even
                // if rendering throws.
                if (!(source instanceof Contributor contributor)) {
                    continue;
                }
                if (yOffset != 0) {
                    g.pose().translate(0.0F, yOffset, 0.0F);
                }
                int outerTooltip = tooltipOffset(yOffset);
                try {
                    contributor.renderFooterOverlay(g, mouseX, mouseY - yOffset, partialTick);
                } finally {
                    tooltipOffset(outerTooltip);
                    if (yOffset != 0) {
                        g.pose().translate(0.0F, -yOffset, 0.0F);
                    }
                }
            }
            // The buttons render last, in collection order, so they sit on top of both the frame
            // and any overlay.
            for (int i = 0; i < controls.size(); i++) {
                int yOffset = scrollOffsets.get(i);
                if (yOffset != 0) {
                    g.pose().translate(0.0F, yOffset, 0.0F);
                }
                int outerTooltip = tooltipOffset(yOffset);
                try {
                    controls.get(i).render(g, mouseX, mouseY - yOffset, partialTick);
                } finally {
                    tooltipOffset(outerTooltip);
                    if (yOffset != 0) {
                        g.pose().translate(0.0F, -yOffset, 0.0F);
                    }
                }
            }
        } finally {
            endAboveText(g);
        }
    }

    /** Draws a single framed container over the given rectangle. */
    public static void drawToolbar(GuiGraphics g, int x, int y, int width, int height) {
        container(g, x, y, x + width, y + height, 50, 2);
    }

    private static void container(GuiGraphics g, int left, int top, int right, int bottom,
                                  int block, int phase) {
        // Empty or inverted rectangles draw nothing.
        if (right <= left || bottom <= top) {
            return;
        }
        TitleBorder.drawBlock(g, left, top, right - left, bottom - top, true, false, false, phase, 0);
    }

    /**
     * Screens that take part in the footer frame: they can leave widgets out
     * of it and draw their own content over it.
     */
    public interface Contributor {
        /** Whether the widget is left out of the footer frame. */
        boolean excludesFromFooterFrame(AbstractWidget widget);

        /** Draws over the footer frame, before the footer buttons are rendered. */
        void renderFooterOverlay(GuiGraphics g, int mouseX, int mouseY, float delta);
    }
}
