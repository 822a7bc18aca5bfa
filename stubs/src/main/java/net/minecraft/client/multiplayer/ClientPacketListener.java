/*
 * Stand-in for Minecraft's ClientPacketListener: the connection to a server, here the view
 * distance it was given, the advancements it sent and the packets sent to it.
 */
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.Packet;

public class ClientPacketListener {
    private int serverChunkRadius = 12;
    private final ClientAdvancements advancements = new ClientAdvancements();
    private final List<Packet<?>> sent = new ArrayList<>();

    public ClientAdvancements getAdvancements() {
        return advancements;
    }

    public void send(Packet<?> packet) {
        sent.add(packet);
    }

    public List<Packet<?>> sent() {
        return sent;
    }
}
