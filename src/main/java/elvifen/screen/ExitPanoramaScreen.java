/*
 * Runs the world-exit sequence and ends by calling the supplied disconnect. It first slides the
 * outgoing pause screen's widgets off screen while the blurred menu background fades. It then
 * freezes a still of the current frame and drives a multi-face world panorama capture over several
 * ticks. Next it swaps the capture in as the panorama and holds it briefly. render and tick work
 * through shared fields: render sets slideClearedFrame and creates heldFrame when asked, and tick
 * waits on both. leave ends every path, and the static active field lets savingBackdrop keep this
 * screen up while the disconnect runs.
 */
package elvifen.screen;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.IdentityHashMap;
import java.util.Map;

import elvifen.compat.Tex;
import elvifen.compat.UiScreen;
import elvifen.mixin.client.ScreenAccessor;
import elvifen.util.PanoramaAlign;
import elvifen.util.PanoramaCamera;
import elvifen.util.PanoramaCapturePause;
import elvifen.util.PanoramaHover;
import elvifen.util.WorldPanorama;
import elvifen.util.WorldPanoramaCaptureFrame;
import elvifen.util.WorldPanoramaSwap;

import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.GenericMessageScreen;
import net.minecraft.client.gui.screens.ProgressScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public final class ExitPanoramaScreen extends UiScreen {

	private static final long REST_NS = 600_000_000L; // 0.6s
	/**
	 * The same limit bounds three waits: from the still request, from the end of the capture until
	 * the reveal, and the optional wait for backing files.
	 */
	private static final long LIMIT_NS = 8_000_000_000L; // give up on the capture after 8s
	private static final ResourceLocation PAUSE_BACKGROUND = Tex.minecraft("textures/gui/inworld_menu_background.png");

	// The screen whose disconnect is running after a successful capture.
	private static ExitPanoramaScreen active;

	private final String key;
	private final Runnable disconnect;
	private final boolean waitForBacking;
	/**
	 * Starting Y of each outgoing pause widget, keyed by object identity; render adds the slide
	 * offset to these stored values, so they must stay the originals.
	 */
	private final IdentityHashMap<AbstractWidget, Integer> pauseY = new IdentityHashMap<>();
	private final long slideStartNs;

	/**
	 * Zero until the last face has been captured; tick uses it to split the capture phase from the
	 * reveal phase, and leave uses it to decide whether files may exist.
	 */
	private long captureNs;
	/**
	 * Wall-clock millis handed to filesReadySince, so only files written since this capture began
	 * count as ready.
	 */
	private long captureStartedMs;
	private boolean frameCaptureStarted;
	// A still of the current frame is taken in the next render before the capture begins.
	private boolean stillRequested;
	private long frameCaptureStartNs;
	// The still, drawn over the screen until the capture has finished.
	private ResourceLocation heldFrame;
	private int heldFrameWidth, heldFrameHeight;
	private long lastSwapNs;
	/**
	 * Zero until the swapped-in capture is confirmed loaded; once set, the timeout no longer
	 * applies and the REST_NS hold starts from it.
	 */
	private long revealedNs;
	private boolean swapStarted;
	// Set once the pause widgets have slid off screen; the capture waits for it.
	private boolean slideClearedFrame;

	public ExitPanoramaScreen(String key, Runnable disconnect, Screen outgoingPause) {
		this(key, disconnect, outgoingPause, false);
	}

	public ExitPanoramaScreen(String key, Runnable disconnect, Screen outgoingPause, boolean waitForBacking) {
		super(Component.empty());
		this.key = key;
		this.disconnect = disconnect;
		this.waitForBacking = waitForBacking;
		this.slideStartNs = System.nanoTime();
		// Only AbstractWidget renderables are recorded, so any other renderable of the pause
		// screen is not drawn during the slide.
		for (Renderable r : ((ScreenAccessor) outgoingPause).elvifen$getRenderables())
			if (r instanceof AbstractWidget b) pauseY.put(b, b.getY());
		PanoramaAlign.beginWorldExit();
	}

	@Override
	public boolean isPauseScreen() {
		return true;
	}

	@Override
	public boolean shouldCloseOnEsc() {
		return false;
	}

	/** While a captured exit's disconnect runs, progress and message screens
	 *  are replaced by this screen; otherwise the vanilla screen is kept. */
	public static Screen savingBackdrop(Screen vanilla) {
		// For example, with a captured exit in progress, a ProgressScreen is swapped for this
		// screen, while any other screen type passes through unchanged.
		if (active == null || !(vanilla instanceof ProgressScreen || vanilla instanceof GenericMessageScreen)) return vanilla;
		return active;
	}

	/** Whether a captured exit's disconnect is currently running. */
	public static boolean isDisconnecting() {
		return active != null;
	}

	@Override
	public void tick() {
		long now = System.nanoTime();
		if (captureNs == 0) {
			if (!slideClearedFrame) return;
			if (!PanoramaCamera.exitReady()) return;
			if (!PanoramaCapturePause.ready(minecraft)) return;
			// The limit runs from the still request, so a capture that never gets going still ends
			// in leave(false).
			if (stillRequested && now - frameCaptureStartNs > LIMIT_NS) {
				leave(false);
				return;
			}
			if (!frameCaptureStarted) {
				// The first pass only raises the request; render takes the still on its next
				// frame, so the capture starts only once the still can cover its camera changes.
				if (!stillRequested) {
					frameCaptureStartNs = now;
					stillRequested = true;
					return;
				}
				// Wait until render has taken the still.
				if (heldFrame == null) return;
				captureStartedMs = System.currentTimeMillis();
				try {
					WorldPanorama.beginFrameCapture(minecraft, key);
				} catch (RuntimeException e) {
					WorldPanoramaCaptureFrame.finish();
					leave(false);
					return;
				}
				frameCaptureStarted = true;
				return;
			}
			// One face is advanced per ready tick, so a capture of N faces spans at least N ticks.
			if (!WorldPanoramaCaptureFrame.isReady()) return;
			if (WorldPanoramaCaptureFrame.hasNextFace()) {
				WorldPanoramaCaptureFrame.nextFace();
				return;
			}
			WorldPanorama.endFrameCapture(key);
			captureNs = System.nanoTime();
			PanoramaAlign.startWorldExitCamera();
			return;
		}
		// Once the capture is revealed, no timeout applies, and the sequence always ends through
		// leave(true).
		if (now - captureNs > LIMIT_NS && revealedNs == 0) {
			leave(false);
			return;
		}
		if (!swapStarted) {
			// Show the capture only once its files are written and the exit camera is ready.
			if (!WorldPanorama.filesReadySince(key, false, captureStartedMs)) return;
			if (!PanoramaAlign.exitWorldReady()) return;
			PanoramaHover.showExitCapture(minecraft, key);
			lastSwapNs = now;
			swapStarted = true;
			return;
		}
		if (revealedNs == 0
				&& (WorldPanoramaSwap.isWorldLoaded(key) && PanoramaAlign.exitWorldReady())) {
			revealedNs = now;
			PanoramaAlign.beginExit(key);
		} else if (revealedNs == 0) {
			// Retry showing the capture every 0.5s while no swap is pending.
			if (!WorldPanoramaSwap.isPendingSwap() && now - lastSwapNs > 500_000_000L) {
				PanoramaHover.showExitCapture(minecraft, key);
				lastSwapNs = now;
			}
		} else if (now - revealedNs >= REST_NS) {
			// Optionally wait, within the time limit, for the backing files as well.
			if (waitForBacking && now - captureNs < LIMIT_NS
					&& !WorldPanorama.filesReadySince(key, true, captureStartedMs)) return;
			leave(true);
		}
	}

	private void leave(boolean captured) {
		// Mark the world captured only when this session's capture files exist.
		if (captured || captureNs != 0 && WorldPanorama.filesReadySince(key, false, captureStartedMs)) WorldPanorama.markExitCaptured(minecraft.level);
		// Set before disconnect runs, so savingBackdrop serves this screen during the disconnect's
		// progress screens; finally clears it even if disconnect throws.
		if (captured) active = this;
		try {
			if (frameCaptureStarted) WorldPanoramaCaptureFrame.finish();
			disconnect.run();
		} finally {
			if (heldFrame != null) {
				minecraft.getTextureManager().release(heldFrame);
				heldFrame = null;
			}
			active = null;
			PanoramaCamera.finishExit();
			// Only the failure path ends the alignment here; on success it stays as beginExit left
			// it.
			if (!captured) PanoramaAlign.endExit();
		}
	}

	/** The blurred in-world menu background, faded out by the given alpha. */
	private void renderLegacyPauseBackground(GuiGraphics g, float partial, float alpha) {
		if (alpha <= 0) return;
		renderBlurredBackground(partial);
		RenderSystem.enableBlend();
		RenderSystem.defaultBlendFunc();
		g.setColor(1, 1, 1, alpha);
		// Tiles the 32×32 texture across the whole screen, tinted by alpha.
		g.blit(PAUSE_BACKGROUND, 0, 0, 0.0F, 0.0F, width, height, 32, 32);
		g.setColor(1, 1, 1, 1);
	}

	private float slideEase() {
		// Cubic ease-out over 0.4s.
		float t = Math.min(1, (System.nanoTime() - slideStartNs) / 400_000_000f);
		// For example, at 0.2s t is 0.5 and the ease is 1 - 0.125 = 0.875, so most of the motion
		// happens early.
		return 1 - (1 - t) * (1 - t) * (1 - t);
	}

	@Override
	public void render(GuiGraphics gg, int mx, int my, float pt) {
		// Take the still once, from the frame rendered so far.
		if (stillRequested && heldFrame == null) {
			NativeImage still = Screenshot.takeScreenshot(minecraft.getMainRenderTarget());
			heldFrameWidth = still.getWidth();
			heldFrameHeight = still.getHeight();
			heldFrame = minecraft.getTextureManager().register(
					"elvifen-exit-still", new DynamicTexture(still));
		}
		if (heldFrame != null && captureNs == 0) {
			// Scales the framebuffer-sized still to GUI size, and draws it only until the capture
			// ends, hiding the camera turning through faces.
			gg.blit(heldFrame, 0, 0, width, height, 0.0F, 0.0F, heldFrameWidth, heldFrameHeight, heldFrameWidth, heldFrameHeight);
		}
		if (revealedNs != 0) renderPanorama(gg, pt);
		float swept = slideEase();
		renderLegacyPauseBackground(gg, pt, 1 - swept);
		if (swept >= 1) {
			// After the slide completes, the widgets are no longer drawn, and the flag releases
			// tick's first gate.
			slideClearedFrame = true;
			return;
		}
		// Slide the old pause widgets down off screen.
		int away = Math.round(swept * (height + 48));
		for (Map.Entry<AbstractWidget, Integer> e : pauseY.entrySet()) {
			AbstractWidget b = e.getKey();
			// This moves the outgoing pause screen's own widget objects.
			b.setY(e.getValue() + away);
			// Rendered without a mouse position so nothing shows hover.
			b.render(gg, -1, -1, pt);
		}
	}

}
