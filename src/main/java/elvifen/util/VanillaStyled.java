/*
 * Marks a screen that keeps the vanilla look: WidgetSkin never skins a screen carrying it, even
 * when custom screens are on.
 */
package elvifen.util;

/** A screen drawn with the vanilla widget style. */
public interface VanillaStyled {
}
