/*
 * Replaces an edit box's vanilla border with a dark nine-sliced frame. render() draws the frame
 * over the box's full rect, then briefly shrinks the box and turns off its border to draw its text
 * inside the frame.
 */
package elvifen.util;

import elvifen.compat.Draw;
import elvifen.compat.Tex;
import elvifen.compat.Widgets;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.resources.ResourceLocation;

/**
 * Draws a container search field inside a dark nine-sliced frame instead of
 * the vanilla edit box border.
 */
public final class ContainerSearchArt {

	private static final ResourceLocation DARK =
			Tex.id("elvifen:textures/gui/container/search_dark.png");

	/** The dark search field frame. */
	public static void frame(GuiGraphics graphics, int x, int y, int w, int h) {
		// The texture is 158 × 36 px, drawn at half scale with insets of 3, 3, 3 and 6.
		Draw.nineSlice(graphics, DARK, x, y, w, h, 158, 36, 3, 3, 3, 6, 0.5F);
	}

	/**
	 * Draws the frame, then the box inset inside it with its own border off;
	 * afterwards the box's position, size and border are restored.
	 */
	public static void render(EditBox box, GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		if (!box.isVisible()) return;
		final int x = box.getX();
		final int y = box.getY();
		final int w = box.getWidth();
		final int h = box.getHeight();
		frame(graphics, x, y, w, h);
		// The text colour follows the light or dark theme so it stays readable on the frame.
		box.setTextColor(UiTheme.light() ? 0xFF202020 : 0xFFE0E0E0);
		box.setBordered(false);
		// The text area is inset 4 px on each side, 8 px high and centred vertically. For example,
		// a 20 px box puts it at y + 6.
		box.setPosition(x + 4, y + (h - 8) / 2);
		Widgets.size(box, Math.max(1, w - 8), 8);
		// The finally block restores the box's full position and size even if rendering throws, so
		// its hit area and layout stay on the framed rect.
		try {
			box.render(graphics, mouseX, mouseY, partialTick);
		} finally {
			box.setPosition(x, y);
			Widgets.size(box, w, h);
			box.setBordered(true);
		}
	}

	private ContainerSearchArt() {}
}
