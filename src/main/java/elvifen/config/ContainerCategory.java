/*
 * The families of container screens that the settings screen gives one switch each, declared in
 * the order of its rows. key() is the constant's name in lower case: the last part of the row's
 * translation key elvifen.settings.container.<key> and the name its switch is stored under.
 */
package elvifen.config;

import java.util.Locale;

public enum ContainerCategory {
    ANIMALS, STORAGE, FURNACES, CRAFTING, ANVIL, SMITHING, GRINDSTONE, STONECUTTER, LOOM, CARTOGRAPHY,
    BREWING, ENCHANTING, BEACON, CRAFTER, TRADING;

    public String key() {
        return name().toLowerCase(Locale.ROOT);
    }
}
