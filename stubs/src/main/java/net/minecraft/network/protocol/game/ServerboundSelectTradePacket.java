/*
 * Stand-in for Minecraft's ServerboundSelectTradePacket: the trade chosen in the merchant screen.
 */
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ServerboundSelectTradePacket(int item) implements Packet<Object> {
    public int getItem() {
        return item;
    }
}
