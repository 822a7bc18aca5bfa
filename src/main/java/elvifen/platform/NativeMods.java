/*
 * Opens the mod loader's own mod list screen by reflection, probing a few known class names once
 * when the class loads and failing with IllegalStateException if none exists or it cannot be
 * built.
 */
package elvifen.platform;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public final class NativeMods {
	/**
	 * Resolved once at class load; null means no known mod list screen exists.
	 */
	private static final Class<?> SCREEN_TYPE = findScreen();

	private NativeMods() {
	}

	private static Class<?> findScreen() {
		// The first name that loads wins, so the NeoForge names are preferred over the Forge one.
		for (String name : new String[]{
				"net.neoforged.neoforge.client.gui.modlist.ModListScreen",
				"net.neoforged.neoforge.client.gui.ModListScreen",
				"net.minecraftforge.client.gui.ModListScreen"}) {
			try {
				// Loaded without initialising, so the probe runs none of the screen's static code.
				return Class.forName(name, false, NativeMods.class.getClassLoader());
			} catch (ClassNotFoundException ignored) {
			}
		}
		return null;
	}

	public static boolean available() {
		return SCREEN_TYPE != null;
	}

	public static void open(Screen parent) {
		if (!available()) {
			throw new IllegalStateException("Native mod list is unavailable");
		}
		try {
			Screen screen;
			try {
				// A static create(Screen) factory is preferred, with a constructor taking the
				// parent screen as fallback.
				screen = (Screen)SCREEN_TYPE.getMethod("create", Screen.class).invoke(null, parent);
			} catch (NoSuchMethodException legacy) {
				screen = (Screen)SCREEN_TYPE.getConstructor(Screen.class).newInstance(parent);
			}
			Minecraft.getInstance().setScreen(screen);
		} catch (ReflectiveOperationException error) {
			throw new IllegalStateException("Could not open the native mod list", error);
		}
	}
}
