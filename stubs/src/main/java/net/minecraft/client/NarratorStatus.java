/*
 * Stand-in for Minecraft's NarratorStatus: what the narrator reads, with its id and caption key.
 */
package net.minecraft.client;

public enum NarratorStatus {
    OFF(0, "options.narrator.off"),
    ALL(1, "options.narrator.all"),
    CHAT(2, "options.narrator.chat"),
    SYSTEM(3, "options.narrator.system");

    private final int id;
    private final String key;

    NarratorStatus(int id, String key) {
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
