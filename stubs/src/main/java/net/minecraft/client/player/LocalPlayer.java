/*
 * Stand-in for Minecraft's LocalPlayer: the player on this client; messages it is shown are kept.
 * Its profile is the client's, and the skin layers it shows are those the options turn on.
 */
package net.minecraft.client.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.stats.StatsCounter;
import net.minecraft.world.entity.player.PlayerModelPart;

public class LocalPlayer extends AbstractClientPlayer {
    private final List<Component> messages = new ArrayList<>();
    public final ClientPacketListener connection;
    private final StatsCounter stats = new StatsCounter();

    public LocalPlayer(ClientLevel level, ClientPacketListener connection) {
        super(level, Minecraft.getInstance().getGameProfile());
        this.connection = connection;
    }

    public StatsCounter getStats() {
        return stats;
    }

    /** Shows a message in the chat, or above the hotbar; here it is kept. */
    public void displayClientMessage(Component message, boolean overlay) {
        messages.add(message);
    }

    public List<Component> messages() {
        return messages;
    }

    public boolean isModelPartShown(PlayerModelPart part) {
        return Minecraft.getInstance().options.isModelPartEnabled(part);
    }
}
