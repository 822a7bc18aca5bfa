/*
 * Sets the scroll mod's static float config field to zero through reflection while a custom
 * creative screen is active, and puts the saved value back when that screen reports it is not
 * custom. The field is looked up only once per run. owner records which screen zeroed the value,
 * and only that screen can restore it.
 */
package elvifen.compat;

import java.lang.reflect.Field;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Disables Smooth Scroll's creative screen animation while the ElviFen creative screen is in use,
 * and restores the saved value when that screen is left.
 */
public final class SmoothScrollCompat {
	private static final Logger LOGGER = LoggerFactory.getLogger("elvifen");
	private static boolean resolveAttempted, warned;
	private static Field smoothnessField;
	private static Object owner;
	private static float savedSmoothness;

	private SmoothScrollCompat() {}

	public static void updateCreativeScreen(final Object screen, final boolean custom) {
		if (!custom) {
			restoreCreativeScroll(screen);
			return;
		}
		if (!resolveAttempted) {
			resolveAttempted = true;
			try {
				// A missing class returns quietly and leaves the field null, which disables every
				// later call. Any other failure is logged once.
				smoothnessField = Class.forName("smsk.smoothscroll.cfg.SmScCfg")
						.getField("creativeScreenSmoothness");
			} catch (final ClassNotFoundException absent) {
				return;
			} catch (final ReflectiveOperationException | RuntimeException | LinkageError throwable) {
				warn(throwable);
			}
		}
		if (smoothnessField == null) return;
		try {
			// Switching to a new screen first restores the old screen's value, so the value saved
			// next is the real setting. With 0.5 saved and screen A holding it at 0, a call for
			// screen B restores 0.5 and then saves 0.5.
			if (owner != null && owner != screen) restoreCreativeScroll(owner);
			final float current = smoothnessField.getFloat(null);
			// A repeat call for the same screen that reads 0 keeps the earlier saved value instead
			// of saving 0 over it.
			if (owner != screen || current != 0f) savedSmoothness = current;
			owner = screen;
			if (current != 0f) {
				smoothnessField.setFloat(null, 0f);
				LOGGER.info(
						"Disabled Smooth Scroll's creative screen animation: its vanilla-grid scissor mask clips the ElviFen creative inventory (ElviFen has its own glide)");
			}
		} catch (final ReflectiveOperationException | RuntimeException | LinkageError throwable) {
			warn(throwable);
		}
	}

	public static void restoreCreativeScroll(final Object screen) {
		if (owner != screen || owner == null) return;
		try {
			// Restores only if the value is still 0, so a value changed elsewhere in the meantime
			// is kept.
			if (smoothnessField.getFloat(null) == 0f) {
				smoothnessField.setFloat(null, savedSmoothness);
			}
		} catch (final ReflectiveOperationException | RuntimeException | LinkageError throwable) {
			warn(throwable);
		} finally {
			// owner is cleared even when the restore fails, so no later call retries it.
			owner = null;
		}
	}

	private static void warn(final Throwable throwable) {
		// Only the first failure of the run is logged.
		if (!warned) {
			warned = true;
			LOGGER.warn("Could not update Smooth Scroll's creative screen integration", throwable);
		}
	}
}
