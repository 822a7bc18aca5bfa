/*
 * Stand-in for Minecraft's ServerSelectionList: the vanilla server list with an entry per saved
 * server.
 */
package net.minecraft.client.gui.screens.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.ServerList;
import net.minecraft.network.chat.Component;

public class ServerSelectionList extends ObjectSelectionList<ServerSelectionList.Entry> {
    private final JoinMultiplayerScreen screen;

    public ServerSelectionList(JoinMultiplayerScreen screen, Minecraft minecraft, int width, int height, int y, int itemHeight) {
        super(minecraft, width, height, y, itemHeight);
        this.screen = screen;
    }

    public void updateOnlineServers(ServerList servers) {
        clearEntries();
        for (int i = 0; i < servers.size(); i++) addEntry(new OnlineServerEntry(screen, servers.get(i)));
    }

    public abstract static class Entry extends ObjectSelectionList.Entry<Entry> {
    }

    public class OnlineServerEntry extends Entry {
        private final JoinMultiplayerScreen screen;
        private final ServerData serverData;

        public OnlineServerEntry(JoinMultiplayerScreen screen, ServerData serverData) {
            this.screen = screen;
            this.serverData = serverData;
        }

        public ServerData getServerData() {
            return serverData;
        }

        @Override
        public Component getNarration() {
            return Component.translatable("narrator.select", serverData.name);
        }

        /**
         * Entries draw nothing in this stub, unlike Minecraft, which draws each server's icon,
         * name, message of the day and ping.
         */
        @Override
        public void render(GuiGraphics graphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean hovering, float partialTick) {
        }
    }
}
