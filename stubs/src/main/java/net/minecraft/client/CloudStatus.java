/*
 * Stand-in for Minecraft's CloudStatus: how clouds are drawn, each with the text it has in
 * options.txt and its caption key.
 */
package net.minecraft.client;

public enum CloudStatus {
    OFF("false", "options.off"),
    FAST("fast", "options.clouds.fast"),
    FANCY("true", "options.clouds.fancy");

    private final String legacyName;
    private final String key;

    CloudStatus(String legacyName, String key) {
        this.legacyName = legacyName;
        this.key = key;
    }

    public String getLegacyName() {
        return legacyName;
    }

    public String getKey() {
        return key;
    }
}
