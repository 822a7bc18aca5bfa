/*
 * Stand-in for Minecraft's ServerboundRenameItemPacket: the name typed into the anvil.
 */
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ServerboundRenameItemPacket(String name) implements Packet<Object> {
    public String getName() {
        return name;
    }
}
