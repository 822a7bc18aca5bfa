/*
 * Stand-in for Minecraft's ServerStatusPinger. No server can be reached here, so each ping ends at
 * once as unreachable, as it would on a closed network.
 */
package net.minecraft.client.multiplayer;

import java.net.UnknownHostException;

import net.minecraft.network.chat.Component;

public class ServerStatusPinger {
    public void pingServer(ServerData data, Runnable onPersistentDataChange, Runnable onPingComplete) throws UnknownHostException {
        data.motd = Component.translatable("multiplayer.status.cannot_connect");
        data.setState(ServerData.State.UNREACHABLE);
        onPingComplete.run();
    }

    public void tick() {
    }

    public void removeAll() {
    }
}
