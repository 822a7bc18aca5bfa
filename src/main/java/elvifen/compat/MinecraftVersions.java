/*
 * Passes version-constraint checks unchanged to LoaderBridge.matches.
 */
package elvifen.compat;

import elvifen.platform.LoaderBridge;

public final class MinecraftVersions {
    private MinecraftVersions() {
    }

    public static boolean matches(String constraint) {
        return LoaderBridge.matches(constraint);
    }
}
