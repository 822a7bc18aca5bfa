/*
 * Stand-in for Minecraft's ClientPacketListener: the connection to a server, here only the view
 * distance it was given and the advancements it sent.
 */
package net.minecraft.client.multiplayer;

public class ClientPacketListener {
    private int serverChunkRadius = 12;
    private final ClientAdvancements advancements = new ClientAdvancements();

    public ClientAdvancements getAdvancements() {
        return advancements;
    }
}
