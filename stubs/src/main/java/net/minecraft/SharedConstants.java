/*
 * Stand-in for Minecraft's SharedConstants: the game version.
 */
package net.minecraft;

public final class SharedConstants {
    private SharedConstants() {
    }

    public static WorldVersion getCurrentVersion() {
        // The name and protocol are fixed in this stub, while Minecraft's reads them from the
        // game's version data.
        return new WorldVersion() {
            @Override
            public String getName() {
                return "1.21.1";
            }

            @Override
            public int getProtocolVersion() {
                return 767;
            }
        };
    }
}
