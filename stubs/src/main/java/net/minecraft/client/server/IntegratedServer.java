/*
 * Stand-in for Minecraft's IntegratedServer: the singleplayer world's server; whether it is open
 * to LAN and whether it is paused.
 */
package net.minecraft.client.server;

import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;

public class IntegratedServer extends MinecraftServer {
    private boolean paused;
    private boolean published;

    public IntegratedServer(Path worldFolder) {
        super(worldFolder);
    }

    public boolean isPublished() {
        return published;
    }

    public boolean publishServer(int port) {
        published = true;
        return true;
    }
}
