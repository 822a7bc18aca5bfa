/*
 * Stand-in for Minecraft's ConnectScreen: the screen shown while joining a server. No server is
 * reached here; the client keeps the server it is joining and the address.
 */
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.TransferState;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.network.chat.Component;

public class ConnectScreen extends Screen {
    private final Screen parent;
    private final ServerAddress address;

    private ConnectScreen(Screen parent, ServerAddress address) {
        super(Component.translatable("connect.connecting"));
        this.parent = parent;
        this.address = address;
    }

    public static void startConnecting(Screen parent, Minecraft minecraft, ServerAddress address, ServerData data, boolean isQuickPlay, TransferState transferState) {
        ConnectScreen screen = new ConnectScreen(parent, address);
        minecraft.setCurrentServer(data);
        minecraft.setScreen(screen);
    }

    public ServerAddress address() {
        return address;
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }
}
