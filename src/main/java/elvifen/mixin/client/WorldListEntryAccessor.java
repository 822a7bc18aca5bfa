/*
 * Accessor interface for reading a single-player world list entry's icon texture and level
 * summary; cast an entry to it to read them. Only getters are generated, so the fields cannot be
 * replaced through it.
 */
package elvifen.mixin.client;

import net.minecraft.client.gui.screens.FaviconTexture;
import net.minecraft.client.gui.screens.worldselection.WorldSelectionList;
import net.minecraft.world.level.storage.LevelSummary;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes a single-player world list entry's icon and summary. */
@Mixin(WorldSelectionList.WorldListEntry.class)
public interface WorldListEntryAccessor {
    @Accessor("icon")
    FaviconTexture elvifen$getIcon();

    @Accessor("summary")
    LevelSummary elvifen$getSummary();
}
