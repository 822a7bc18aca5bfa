/*
 * Stand-in for Minecraft's ScoreAccess: one holder's score on an objective, with the name it is
 * shown under.
 */
package net.minecraft.world.scores;

import net.minecraft.network.chat.Component;

public interface ScoreAccess {
    void set(int value);

    void display(Component display);
}
