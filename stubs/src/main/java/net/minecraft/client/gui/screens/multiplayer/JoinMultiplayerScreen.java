/*
 * Stand-in for Minecraft's JoinMultiplayerScreen: the server list with its join, add, edit and
 * delete buttons.
 */
package net.minecraft.client.gui.screens.multiplayer;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ServerList;
import net.minecraft.network.chat.Component;

public class JoinMultiplayerScreen extends Screen {
    protected final Screen lastScreen;
    private ServerList servers;

    public JoinMultiplayerScreen(Screen lastScreen) {
        super(Component.translatable("multiplayer.title"));
        this.lastScreen = lastScreen;
    }

    /**
     * init here only loads the saved servers; Minecraft's also builds the server list widget and
     * the join, add, edit and delete buttons.
     */
    @Override
    protected void init() {
        servers = new ServerList(minecraft);
        servers.load();
    }

    public ServerList getServers() {
        return servers;
    }

    @Override
    public void onClose() {
        minecraft.setScreen(lastScreen);
    }
}
