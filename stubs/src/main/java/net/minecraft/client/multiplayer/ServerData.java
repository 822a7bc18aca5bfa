/*
 * Stand-in for Minecraft's ServerData: one entry of the server list, with its ping state, message
 * and icon.
 */
package net.minecraft.client.multiplayer;

import net.minecraft.network.chat.Component;

public class ServerData {
    public String name;
    public String ip;
    public Component motd = Component.empty();
    public long ping;
    public int protocol = net.minecraft.SharedConstants.getCurrentVersion().getProtocolVersion();
    private final Type type;
    private State state = State.INITIAL;
    private byte[] iconBytes;

    public ServerData(String name, String ip, Type type) {
        this.name = name;
        this.ip = ip;
        this.type = type;
    }

    public boolean isLan() {
        return type == Type.LAN;
    }

    public boolean isRealm() {
        return type == Type.REALM;
    }

    public State state() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public byte[] getIconBytes() {
        return iconBytes;
    }

    public void setIconBytes(byte[] iconBytes) {
        this.iconBytes = iconBytes;
    }

    /**
     * Copies only address, name and icon, whereas Minecraft's copyFrom also copies the server type
     * and resource pack status.
     */
    public void copyFrom(ServerData other) {
        ip = other.ip;
        name = other.name;
        iconBytes = other.iconBytes;
    }

    public enum Type {
        LAN,
        REALM,
        OTHER
    }

    public enum State {
        INITIAL,
        PINGING,
        UNREACHABLE,
        INCOMPATIBLE,
        SUCCESSFUL
    }
}
