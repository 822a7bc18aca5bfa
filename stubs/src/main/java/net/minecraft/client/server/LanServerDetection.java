/*
 * Stand-in for Minecraft's LanServerDetection: the servers announced on the local network. The
 * detector thread listens for announcements; none reach this machine, so it only waits until
 * interrupted.
 */
package net.minecraft.client.server;

import java.util.ArrayList;
import java.util.List;

public class LanServerDetection {
    public static class LanServerList {
        private final List<LanServer> servers = new ArrayList<>();
        private boolean isDirty;

        public synchronized List<LanServer> takeDirtyServers() {
            if (!isDirty) return null;
            isDirty = false;
            return List.copyOf(servers);
        }

        public synchronized void addServer(String motd, String address) {
            if (servers.stream().noneMatch(server -> server.getAddress().equals(address))) {
                servers.add(new LanServer(motd, address));
                isDirty = true;
            }
        }
    }

    public static class LanServerDetector extends Thread {
        private final LanServerList serverList;

        public LanServerDetector(LanServerList serverList) throws java.io.IOException {
            super("LanServerDetector");
            this.serverList = serverList;
            setDaemon(true);
        }

        @Override
        public void run() {
            try {
                while (!isInterrupted()) Thread.sleep(1500L);
            } catch (InterruptedException stopped) {
                // asked to stop
            }
        }
    }
}
