/*
 * Accessor interface for SocialInteractionsPlayerList. Callers cast the list to it to read the
 * private players entries or to re-run updateFilteredPlayers.
 */
package elvifen.mixin.client;

import java.util.List;

import net.minecraft.client.gui.screens.social.PlayerEntry;
import net.minecraft.client.gui.screens.social.SocialInteractionsPlayerList;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(SocialInteractionsPlayerList.class)
public interface SocialPlayerListAccessor {
    @Accessor("players")
    List<PlayerEntry> elvifen$players();

    @Invoker("updateFilteredPlayers")
    void elvifen$filterPlayers();
}
