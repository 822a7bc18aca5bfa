/*
 * Stand-in for Minecraft's HumanoidArm: the main hand, with its name in options.txt and caption key.
 */
package net.minecraft.world.entity;

public enum HumanoidArm {
    LEFT("left", "options.mainHand.left"),
    RIGHT("right", "options.mainHand.right");

    private final String name;
    private final String key;

    HumanoidArm(String name, String key) {
        this.name = name;
        this.key = key;
    }

    public HumanoidArm getOpposite() {
        return this == LEFT ? RIGHT : LEFT;
    }

    public String getSerializedName() {
        return name;
    }

    public String getKey() {
        return key;
    }
}
