/*
 * Registers an empty mod entry under the id "fasterscreenshots".
 */
package elvifen.platform;

import net.neoforged.fml.common.Mod;

@Mod("fasterscreenshots")
public final class NativeScreenshotEntry {
}
