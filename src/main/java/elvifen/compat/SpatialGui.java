/*
 * Looks up the two reflective methods on first use, then compares the renderer's hooked screen
 * with the given screen by identity. A reflection failure makes every later call return false.
 */
package elvifen.compat;

import java.lang.reflect.Method;

import elvifen.platform.LoaderBridge;

import net.minecraft.client.gui.screens.Screen;

/** Asks Spatial GUI, through reflection, whether it is currently drawing a given screen. */
public final class SpatialGui {
	private static final boolean LOADED = LoaderBridge.getInstance().isModLoaded("spatial-gui");
	private static Method renderer, hookedScreen;
	private static boolean broken;

	private SpatialGui() {}

	public static boolean isDrawing(final Screen screen) {
		if (!LOADED || broken) return false;
		try {
			if (hookedScreen == null) {
				renderer = Class.forName("org.tastytrash.spatialGUI.client.SpatialGUIClient").getMethod("renderer");
				hookedScreen = renderer.getReturnType().getMethod("getHookedScreen");
			}
			final Object instance = renderer.invoke(null);
			// A null renderer instance counts as not drawing.
			return instance != null && hookedScreen.invoke(instance) == screen;
		} catch (final ReflectiveOperationException exception) {
			// Any later call returns false without trying the lookup again.
			broken = true;
			return false;
		}
	}
}
