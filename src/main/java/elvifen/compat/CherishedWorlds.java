/*
 * Links screens to Cherished Worlds' favourites list through reflection, which is resolved once in
 * the static initialiser and only when that mod is loaded. Server entries and worlds are turned
 * into string keys by keyOf, and isFavourite and toggleFavourite then call the mod's contains,
 * add, remove and save methods. The widget hook is resolved separately, so attaching the widget
 * and reading favourites can each fail on its own. Every reflective failure is reported as false,
 * and access errors on favourites are logged once.
 */
package elvifen.compat;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import elvifen.platform.LoaderBridge;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.LevelSummary;

import org.slf4j.LoggerFactory;

/**
 * Reflective bridge to Cherished Worlds' favourites.
 *
 * <p>Its API is reached by reflection so the absence of the mod costs nothing.</p>
 */
public final class CherishedWorlds {

	private static final String MOD_ID = "cherishedworlds";

	private static final String FAVORITES_LIST =
			"com.illusivesoulworks.cherishedworlds.client.favorites.FavoritesList";

	private static final String SCREEN_HOOKS =
			"com.illusivesoulworks.cherishedworlds.client.ScreenEventHooks";

	private static final String FAVORITES_PACKAGE =
			"com.illusivesoulworks.cherishedworlds.client.favorites.";

	/**
	 * The star textures {@code (favourite, empty)} plus a hovered pair: the current resource
	 * if it exists, otherwise the legacy one.
	 */
	public static final ResourceLocation FAVOURITE_ICON = icon("favorite", "staricon");
	public static final ResourceLocation EMPTY_ICON = icon("empty", "emptystaricon");
	public static final ResourceLocation HOVERED_FAVOURITE_ICON = icon("hovered_favorite", "staricon");
	public static final ResourceLocation HOVERED_EMPTY_ICON = icon("hovered_empty", "emptystaricon");

	/**
	 * Resolved once, when the class initialises. If the current texture name has no resource, the
	 * legacy name is used without checking that it exists.
	 */
	private static ResourceLocation icon(String current, String legacy) {
		ResourceLocation id = Tex.id("cherishedworlds:textures/gui/" + current + ".png");
		return Minecraft.getInstance().getResourceManager().getResource(id).isPresent()
				? id : Tex.id("cherishedworlds:textures/gui/" + legacy + ".png");
	}

	/** {@code true} for a widget whose class lives in Cherished Worlds' favourites package. */
	public static boolean isFavouritesWidget(Object widget) {
		return widget != null
				&& widget.getClass().getName().startsWith(FAVORITES_PACKAGE);
	}

	/** The favourites widgets other than the first. */
	public static List<AbstractWidget> extraFavouritesWidgets(List<? extends GuiEventListener> children) {
		// The first favourites widget in children order is kept out of the result. For example,
		// children [button, fav1, label, fav2, fav3] give [fav2, fav3].
		List<AbstractWidget> extras = new ArrayList<>();
		boolean seen = false;
		for (GuiEventListener child : children) {
			// A favourites listener that isn't an AbstractWidget is skipped and doesn't count as
			// the first.
			if (!isFavouritesWidget(child) || !(child instanceof AbstractWidget widget)) continue;
			if (seen) extras.add(widget);
			else seen = true;
		}
		return extras;
	}

	/**
	 * Asks Cherished Worlds to add its favourites widget to {@code screen} through {@code add}.
	 *
	 * @return whether the hook was found and called without error.
	 */
	public static boolean attachFavouritesWidget(Screen screen, Consumer<AbstractWidget> add) {
		if (ADD_WIDGET == null) return false;
		try {
			// The hook is a static method, so the receiver is null. Errors thrown inside the hook
			// arrive wrapped in InvocationTargetException and are caught as a
			// ReflectiveOperationException.
			ADD_WIDGET.invoke(null, screen, add);
			return true;
		} catch (ReflectiveOperationException | RuntimeException ignored) {
			return false;
		}
	}

	private CherishedWorlds() {}

	private static final Method CONTAINS;
	private static final Method ADD;
	private static final Method REMOVE;
	private static final Method SAVE;
	private static final Method ADD_WIDGET;
	private static final boolean AVAILABLE;

	static {
		Method contains = null;
		Method add = null;
		Method remove = null;
		Method save = null;
		Method addWidget = null;
		boolean available = false;

		// Without the mod, every method stays null and AVAILABLE stays false, so the public
		// methods return false without touching reflection.
		if (LoaderBridge.getInstance().isModLoaded(MOD_ID)) {
			try {
				Class<?> favorites = Class.forName(FAVORITES_LIST);
				contains = favorites.getMethod("contains", String.class);
				add = favorites.getMethod("add", String.class);
				remove = favorites.getMethod("remove", String.class);
				save = favorites.getMethod("save");
				available = true;
			} catch (ReflectiveOperationException | RuntimeException ignored) {
				// All four are reset together, and available is set only after all four succeed,
				// so AVAILABLE never goes with a partial set of methods.
				contains = null;
				add = null;
				remove = null;
				save = null;
			}

			// Looked up separately so a missing hook leaves the favourites bridge working.
			try {
				addWidget = Class.forName(SCREEN_HOOKS)
						.getMethod("addFavoritesWidget", Screen.class, Consumer.class);
			} catch (ReflectiveOperationException | RuntimeException ignored) {
				addWidget = null;
			}
		}

		CONTAINS = contains;
		ADD = add;
		REMOVE = remove;
		SAVE = save;
		ADD_WIDGET = addWidget;
		AVAILABLE = available;
	}

	public static boolean available() {
		return AVAILABLE;
	}

	/** The favourites key of a server list entry: its name followed by its address. */
	public static String keyOf(ServerData serverData) {
		// Name and address are joined with no separator; for example, name "Hub" and ip "host"
		// give "Hubhost".
		return serverData.name + serverData.ip;
	}

	/** The favourites key of a singleplayer world: its level id, or empty if there is none. */
	public static String keyOf(LevelSummary summary) {
		String id = summary.getLevelId();
		return id == null ? "" : id;
	}

	/** Whether this key is one of the player's favourites. */
	public static boolean isFavourite(String key) {
		if (!AVAILABLE || key == null) return false;
		try {
			return readFavourite(key);
		} catch (ReflectiveOperationException | RuntimeException error) {
			warn(error);
			return false;
		}
	}

	private static boolean readFavourite(String key) throws ReflectiveOperationException {
		// contains is static, and its boxed Boolean result is unboxed here.
		return (Boolean) CONTAINS.invoke(null, key);
	}

	/** Toggle a favourite; returns the new state. */
	public static boolean toggleFavourite(String key) {
		if (!AVAILABLE || key == null) return false;
		try {
			// Reads the current state first, then adds or removes the key to flip it, and calls
			// save after every change.
			boolean nowFavourite = !readFavourite(key);
			if (nowFavourite) {
				ADD.invoke(null, key);
			} else {
				REMOVE.invoke(null, key);
			}
			SAVE.invoke(null);
			return nowFavourite;
		} catch (ReflectiveOperationException | RuntimeException error) {
			warn(error);
			return false;
		}
	}

	/**
	 * Shared by isFavourite and toggleFavourite, so only the first failure of either is logged for
	 * the life of the class.
	 */
	private static boolean warned;

	private static void warn(Exception error) {
		if (!warned) {
			warned = true;
			LoggerFactory.getLogger("elvifen").warn("Could not access Cherished Worlds favourites", error);
		}
	}
}
