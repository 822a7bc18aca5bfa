/*
 * Asks the AuthMe account mod, when it is installed, to check the game session again, so the
 * status its auth button shows is current each time the title or Play screen is built. The mod is
 * reached by class name and its check runs in the mod's own background task; no result is read.
 * Without the mod the first call finds no class and every later call returns at once.
 */
package elvifen.compat;

import java.lang.reflect.Method;

/** Refreshes AuthMe's session status through reflection. */
public final class AutoReauthCompat {
	private static Method getStatus;
	private static boolean unavailable;

	private AutoReauthCompat() {}

	public static void refreshAuthStatus() {
		if (unavailable) return;
		try {
			if (getStatus == null) {
				getStatus = Class.forName("me.axieum.mcmod.authme.api.util.SessionUtils").getMethod("getStatus");
			}
			getStatus.invoke(null);
		} catch (ReflectiveOperationException | RuntimeException | LinkageError absent) {
			// A missing mod, or one without this call, turns the bridge off for the rest of the run.
			unavailable = true;
		}
	}
}
