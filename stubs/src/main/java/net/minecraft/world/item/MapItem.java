/*
 * Stand-in for Minecraft's MapItem: a filled map; its saved data is the level's, found by map id.
 */
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

public class MapItem extends Item {
    public MapItem(ResourceLocation id) {
        super(id, 64);
    }

    /** The map's data in the level, or null when there is no level or it holds none for the id. */
    public static MapItemSavedData getSavedData(MapId id, Level level) {
        return level == null ? null : level.getMapData(id);
    }
}
