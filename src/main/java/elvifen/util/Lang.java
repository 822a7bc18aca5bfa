/*
 * Picks between elvifen's own translation key and the vanilla key for the same text: the own key
 * wins when the loaded language has it, otherwise the vanilla key is used. The choice is made
 * against the language loaded at the time of the call.
 */
package elvifen.util;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;

/** Own-key-else-vanilla-key translation. */
public final class Lang {
    private Lang() {
    }

    /** A translatable component of the chosen key. */
    public static Component preferOwn(String ownKey, String vanillaKey) {
        return Component.translatable(preferOwnKey(ownKey, vanillaKey));
    }

    /** The own key when the language has it, else the vanilla key. */
    public static String preferOwnKey(String ownKey, String vanillaKey) {
        return Language.getInstance().has(ownKey) ? ownKey : vanillaKey;
    }

    /** The translated text of the chosen key. */
    public static String preferOwnString(String ownKey, String vanillaKey) {
        return Language.getInstance().getOrDefault(preferOwnKey(ownKey, vanillaKey));
    }
}
