/*
 * Stand-in for Minecraft's AttackIndicatorStatus: where the attack cooldown is shown, with its id
 * and caption key.
 */
package net.minecraft.client;

public enum AttackIndicatorStatus {
    OFF(0, "options.off"),
    CROSSHAIR(1, "options.attack.crosshair"),
    HOTBAR(2, "options.attack.hotbar");

    private final int id;
    private final String key;

    AttackIndicatorStatus(int id, String key) {
        this.id = id;
        this.key = key;
    }

    public int getId() {
        return id;
    }

    public String getKey() {
        return key;
    }
}
