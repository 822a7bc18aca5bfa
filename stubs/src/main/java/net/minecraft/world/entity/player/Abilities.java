/*
 * Stand-in for Minecraft's Abilities: what the player's game mode lets it do; instabuild is set in
 * creative mode.
 */
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean instabuild;
}
