/*
 * Accessors for a general statistics row: its stat id, display name and value as text.
 */
package elvifen.util;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public interface StatsGeneralEntry {
    ResourceLocation elvifen$statId();
    Component elvifen$statName();
    String elvifen$value();
}
