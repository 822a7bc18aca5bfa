/*
 * Stand-in for Minecraft's PlayerModelPart: the skin layers a player can show, each with its id
 * (as in options.txt and the caption key).
 */
package net.minecraft.world.entity.player;

public enum PlayerModelPart {
    CAPE("cape"),
    JACKET("jacket"),
    LEFT_SLEEVE("left_sleeve"),
    RIGHT_SLEEVE("right_sleeve"),
    LEFT_PANTS_LEG("left_pants_leg"),
    RIGHT_PANTS_LEG("right_pants_leg"),
    HAT("hat");

    private final String id;

    PlayerModelPart(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
