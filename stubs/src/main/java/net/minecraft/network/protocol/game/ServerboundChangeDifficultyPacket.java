/*
 * Stand-in for Minecraft's ServerboundChangeDifficultyPacket: asks the server for a difficulty.
 */
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.Difficulty;

public record ServerboundChangeDifficultyPacket(Difficulty difficulty) implements Packet<Object> {
    public Difficulty getDifficulty() {
        return difficulty;
    }
}
