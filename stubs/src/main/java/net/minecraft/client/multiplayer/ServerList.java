/*
 * Stand-in for Minecraft's ServerList: the saved servers, read from and written to servers.dat in
 * the game folder (NBT: a "servers" list of compounds with name, ip and icon).
 */
package net.minecraft.client.multiplayer;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;

public class ServerList {
    private final Path file;
    private final List<ServerData> serverList = new ArrayList<>();

    public ServerList(Minecraft minecraft) {
        this.file = minecraft.gameDirectory.toPath().resolve("servers.dat");
    }

    public void load() {
        serverList.clear();
        try {
            CompoundTag root = NbtIo.read(file);
            if (root == null) return;
            ListTag servers = root.getList("servers", 10);
            for (int i = 0; i < servers.size(); i++) {
                CompoundTag tag = servers.getCompound(i);
                ServerData data = new ServerData(tag.getString("name"), tag.getString("ip"), ServerData.Type.OTHER);
                if (tag.contains("icon")) data.setIconBytes(Base64.getDecoder().decode(tag.getString("icon")));
                serverList.add(data);
            }
        } catch (IOException | IllegalArgumentException error) {
            // an unreadable list loads as empty, as the game does
        }
    }

    /**
     * This writes the file directly. The game writes a temporary file first and then replaces
     * servers.dat with it.
     */
    public void save() {
        ListTag servers = new ListTag();
        for (ServerData data : serverList) {
            CompoundTag tag = new CompoundTag();
            tag.putString("name", data.name);
            tag.putString("ip", data.ip);
            if (data.getIconBytes() != null) tag.putString("icon", Base64.getEncoder().encodeToString(data.getIconBytes()));
            servers.add(tag);
        }
        CompoundTag root = new CompoundTag();
        root.put("servers", servers);
        try {
            NbtIo.write(root, file);
        } catch (IOException error) {
            throw new IllegalStateException(error);
        }
    }

    public ServerData get(int index) {
        return serverList.get(index);
    }

    public ServerData get(String ip) {
        return serverList.stream().filter(data -> data.ip.equals(ip)).findFirst().orElse(null);
    }

    public void remove(ServerData data) {
        serverList.remove(data);
    }

    /**
     * The hidden flag is ignored, and every server joins the visible list. The game keeps hidden
     * servers in a separate list and saves them with a hidden flag.
     */
    public void add(ServerData data, boolean hidden) {
        serverList.add(data);
    }

    public int size() {
        return serverList.size();
    }

    public void swap(int first, int second) {
        ServerData data = serverList.get(first);
        serverList.set(first, serverList.get(second));
        serverList.set(second, data);
        save();
    }

    public void replace(int index, ServerData data) {
        serverList.set(index, data);
    }
}
