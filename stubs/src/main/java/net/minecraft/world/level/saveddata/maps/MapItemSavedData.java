/*
 * Stand-in for Minecraft's MapItemSavedData: the saved state of a filled map: its scale (0 to 4,
 * each step doubling the area) and whether it is locked against changes.
 */
package net.minecraft.world.level.saveddata.maps;

public class MapItemSavedData {
    public final byte scale;
    public final boolean locked;

    public MapItemSavedData(byte scale, boolean locked) {
        this.scale = scale;
        this.locked = locked;
    }
}
