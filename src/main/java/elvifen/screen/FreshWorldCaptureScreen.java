/*
 * Draws only the panorama as a pause-style screen while a fresh world's capture holds the display.
 * On the first tick where neither FreshWorldPanorama.hold nor PanoramaAlign.holdHandover asks to
 * keep it, the screen closes itself, and Esc is ignored so that check is the only way out.
 */
package elvifen.screen;

import elvifen.util.FreshWorldPanorama;
import elvifen.util.PanoramaAlign;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Shows the panorama while a fresh world's capture holds the screen. */
public final class FreshWorldCaptureScreen extends Screen {

	public FreshWorldCaptureScreen() {
		super(Component.empty());
	}

	@Override
	public boolean isPauseScreen() {
		return true;
	}

	@Override
	public boolean shouldCloseOnEsc() {
		return false;
	}

	@Override
	public void tick() {
		if (minecraft == null) return;
		if (FreshWorldPanorama.hold(minecraft)) return;
		if (PanoramaAlign.holdHandover()) return;
		// Clearing the screen returns control to the game view.
		minecraft.setScreen(null);
	}

	@Override
	public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		renderPanorama(graphics, partialTick);
	}
}
