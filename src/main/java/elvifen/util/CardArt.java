/*
 * Draws card panels and icons and works out their sizes. The panel is nine-sliced through Draw at
 * half scale with a fixed border, and frame() gives callers the on-screen border width that
 * panel() produces. The icon fills its whole rect, and iconHeight and iconWidth size that rect.
 */
package elvifen.util;

import elvifen.compat.Draw;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/**
 * Drawing and sizing rules for card art: a nine-sliced panel texture and an
 * icon stretched over its rect, plus the pure functions that size them.
 */
public final class CardArt {

	/** The panel frame's border in texture pixels. */
	public static final int BORDER = 4;

	/** The scale the panel art is drawn at. */
	private static final float ART_SCALE = 0.5F;

	/** The frame thickness on screen: the border at art scale, at least 1 px. */
	public static int frame() {
		// With BORDER 4 and scale 0.5 this is round(2.0) = 2. The floor of 1 keeps the frame
		// visible if either value is made smaller.
		return Math.max(1, Math.round(BORDER * ART_SCALE));
	}

	/** The panel art: nine-sliced with a BORDER-px inset, drawn at ART_SCALE into the given rect. */
	public static void panel(GuiGraphics g, ResourceLocation texture,
			int x, int y, int w, int h, int texW, int texH) {
		final int inset = BORDER;
		Draw.nineSlice(g, texture, x, y, w, h, texW, texH, inset, inset, inset, inset, ART_SCALE);
	}

	/** The icon, stretched over the whole rect; draws nothing for an empty rect. */
	public static void icon(GuiGraphics g, ResourceLocation texture,
			int x, int y, int w, int h, int texW, int texH) {
		if (w <= 0 || h <= 0) return;
		Draw.texStretch(g, texture, x, y, w, h, 0, 0, texW, texH, texW, texH);
	}

	/**
	 * The icon height for a card: the card height scaled by the icon texture's
	 * height relative to the panel texture's, capped at {@code maxHeight} and at
	 * least 1 px.
	 */
	public static int iconHeight(int cardHeight, int panelTexH, int iconTexH, int maxHeight) {
		// The float cast makes the division exact before rounding. For example, a 40 px card with
		// an 80 px panel texture and a 32 px icon texture gives round(16.0) = 16.
		final int h = Math.round((float) cardHeight * iconTexH / panelTexH);
		return Math.max(1, Math.min(h, maxHeight));
	}

	/** The width an icon of {@code h} pixels needs to keep the source aspect ratio. */
	public static int iconWidth(int sourceW, int sourceH, int h) {
		// A 32 × 16 source at h = 16 gives round(32.0) = 32.
		return Math.max(1, Math.round(h * (float) sourceW / sourceH));
	}

	private CardArt() {}
}
