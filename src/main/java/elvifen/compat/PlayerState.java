/*
 * Exposes the player's infinite-materials check as a static helper that delegates directly to
 * Player.hasInfiniteMaterials.
 */
package elvifen.compat;

import net.minecraft.world.entity.player.Player;

/**
 * Reads of player state.
 */
public final class PlayerState {
    private PlayerState() {
    }

    /**
     * Reads the infinite-materials predicate.
     *
     * @param player the player
     * @return true when the player has infinite materials
     */
    public static boolean infinite(final Player player) {
        return player.hasInfiniteMaterials();
    }

}
