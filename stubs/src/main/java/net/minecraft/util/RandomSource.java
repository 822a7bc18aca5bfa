/*
 * Stand-in for Minecraft's RandomSource: a source of random numbers.
 */
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource create() {
        Random random = new Random();
        return random::nextInt;
    }

    int nextInt(int bound);
}
