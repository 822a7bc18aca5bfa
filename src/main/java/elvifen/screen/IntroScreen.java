/*
 * Plays a 90-frame intro from numbered PNG resources at 30 fps, fades a black overlay out over
 * half a second, then switches to the supplied next screen. init probes frame 0 for the image size
 * and goes straight to the next screen if it cannot be read. Each render maps elapsed wall time to
 * a frame index and loads that frame into one reused texture id only when the index changes. Enter
 * or keypad Enter skips, and finish acts only once.
 */
package elvifen.screen;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.InputStream;
import java.util.Optional;
import java.util.function.Supplier;

import elvifen.compat.Draw;
import elvifen.compat.Tex;
import elvifen.compat.UiScreen;
import elvifen.compat.input.KeyEvent;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;

import org.lwjgl.glfw.GLFW;

public final class IntroScreen extends UiScreen {
	private static final String FRAME_PATH_FORMAT = "elvifen:textures/intro/intro_%03d.png";
	private static final int FRAME_COUNT = 90;
	private static final int FPS = 30;
	/**
	 * Integer division gives 33 ms, so the 90 frames last 2970 ms rather than exactly 3 s.
	 */
	private static final int FRAME_MS = 1000 / FPS;
	private static final int FADE_OUT_MS = 500;

	private final Supplier<Screen> nextScreen;

	private long startMs = -1L;
	private boolean finished = false;
	private boolean hasFrames = true;
	private int introWidth = 1920;
	private int introHeight = 1080;
	/**
	 * Every frame is registered under this one id, so each new frame replaces the previous
	 * texture.
	 */
	private static final ResourceLocation INTRO_RUNTIME_ID = Tex.id("elvifen:intro_frame");
	private ResourceLocation currentFrameId;
	private long fadeStartMs = -1L;

	public IntroScreen(Supplier<Screen> nextScreen) {
		super(Component.translatable("elvifen.intro.title"));
		this.nextScreen = nextScreen;
	}

	@Override
	protected void init() {
		if (minecraft == null) return;
		hasFrames = loadIntroInfo();
		if (!hasFrames) finish();
	}

	@Override
	public void render(GuiGraphics g, int mx, int my, float pt) {
		if (finished || !hasFrames) return;

		// The clock starts at the first render rather than at construction, so slow setup does not
		// skip frames.
		if (startMs < 0) startMs = System.currentTimeMillis();
		long elapsed = System.currentTimeMillis() - startMs;
		// For example, 1000 ms elapsed gives frame 30; when renders are slower than 33 ms, frames
		// are skipped, not delayed.
		int frame = (int)(elapsed / FRAME_MS);
		if (frame >= FRAME_COUNT) {
			if (fadeStartMs < 0) fadeStartMs = System.currentTimeMillis();
			long fadeElapsed = System.currentTimeMillis() - fadeStartMs;
			if (fadeElapsed >= FADE_OUT_MS) {
				finish();
				return;
			}
			float alpha = 1f - Math.min(1f, fadeElapsed / (float) FADE_OUT_MS);
			// Alpha goes into the top byte with zero RGB, giving black whose opacity drops; at 250
			// ms into the fade, alpha 0.5 gives 127 << 24.
			int overlay = ((int)(alpha * 255) << 24);
			g.fill(0, 0, width, height, overlay);
			return;
		}

		ResourceLocation frameId = Tex.id(String.format(FRAME_PATH_FORMAT, frame));
		ResourceLocation renderId = ensureFrameTexture(frameId);
		// A missing frame draws nothing this render, and playback continues on wall time.
		if (renderId == null) return;

		int srcW = introWidth > 0 ? introWidth : width;
		int srcH = introHeight > 0 ? introHeight : height;

		// Fits the image inside the screen while keeping its aspect ratio; for example, 1920×1080
		// on a 480×300 GUI takes min(0.25, 0.278) = 0.25, giving 480×270.
		float baseScale = Math.min(width / (float) srcW, height / (float) srcH);
		float scale = baseScale;
		int targetW = Math.round(srcW * scale);
		int targetH = Math.round(srcH * scale);
		if (targetW < 1 || targetH < 1) {
			scale = baseScale;
			targetW = Math.max(1, Math.round(srcW * scale));
			targetH = Math.max(1, Math.round(srcH * scale));
		}

		// Centres the image, leaving black bars on the axis that has room to spare.
		int drawX = (width - targetW) / 2;
		int drawY = (height - targetH) / 2;

		g.fill(0, 0, width, height, 0xFF000000);
		Draw.tex(g, renderId, drawX, drawY,
			0f, 0f, targetW, targetH, targetW, targetH);

		drawSkipHint(g);
	}

	@Override
	public boolean mouseClicked(double mx, double my, int button) {
		return false;
	}

	@Override
	public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
		KeyEvent keyEvent = new KeyEvent(keyCode, scanCode, modifiers);
		if (keyEvent.key() == GLFW.GLFW_KEY_ENTER || keyEvent.key() == GLFW.GLFW_KEY_KP_ENTER) {
			finish();
			return true;
		}
		return false;
	}

	private boolean loadIntroInfo() {
		if (minecraft == null) return false;
		ResourceLocation frameId = Tex.id(String.format(FRAME_PATH_FORMAT, 0));
		try {
			Optional<Resource> resource = minecraft.getResourceManager().getResource(frameId);
			if (resource.isPresent()) {
				try (InputStream input = resource.get().open()) {
					NativeImage image = NativeImage.read(input);
					introWidth = image.getWidth();
					introHeight = image.getHeight();
					// Only the dimensions are needed here; the frame itself is loaded again in
					// ensureFrameTexture.
					image.close();
					return true;
				}
			}
		} catch (Exception ignored) {}
		return false;
	}

	private ResourceLocation ensureFrameTexture(ResourceLocation frameId) {
		if (minecraft == null) return null;
		// Repeated renders of the same frame reuse the registered texture without reading the
		// resource again.
		if (frameId.equals(currentFrameId)) return INTRO_RUNTIME_ID;
		try {
			Optional<Resource> resource = minecraft.getResourceManager().getResource(frameId);
			// currentFrameId is left unchanged, so the next render tries this frame again.
			if (resource.isEmpty()) return null;
			try (InputStream input = resource.get().open()) {
				NativeImage image = NativeImage.read(input);
				DynamicTexture texture = Tex.dynamic("intro_frame", image);
				texture.upload();
				minecraft.getTextureManager().register(INTRO_RUNTIME_ID, texture);
				currentFrameId = frameId;
				return INTRO_RUNTIME_ID;
			}
		} catch (Exception ignored) {}
		return null;
	}

	private void finish() {
		// The guard keeps a skip during the fade, or a render after finishing, from opening the
		// next screen twice.
		if (finished) return;
		finished = true;
		// Falls back to the global instance when the screen was never initialised.
		Minecraft minecraft = this.minecraft != null ? this.minecraft : Minecraft.getInstance();
		if (minecraft != null && nextScreen != null) {
			minecraft.setScreen(nextScreen.get());
		}
	}

	private void drawSkipHint(GuiGraphics g) {
		if (minecraft == null) return;
		String txt = "Press Enter \u21b5 to skip intro";
		int tw = minecraft.font.width(txt);
		int x = (width - tw) / 2;
		int y = height - minecraft.font.lineHeight - 10;
		// The top byte 0x66 makes the hint translucent white.
		g.drawString(minecraft.font, txt, x, y, 0x66FFFFFF);
	}

}
