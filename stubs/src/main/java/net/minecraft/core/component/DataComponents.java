/*
 * Stand-in for Minecraft's DataComponents: the component kinds the code reads and writes.
 */
package net.minecraft.core.component;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.entity.BannerPatternLayers;
import net.minecraft.world.level.saveddata.maps.MapId;

/**
 * Holds only three of the component kinds Minecraft's class defines.
 */
public final class DataComponents {
    public static final DataComponentType<Component> CUSTOM_NAME = new DataComponentType<>("custom_name");
    public static final DataComponentType<BannerPatternLayers> BANNER_PATTERNS = new DataComponentType<>("banner_patterns");
    public static final DataComponentType<MapId> MAP_ID = new DataComponentType<>("map_id");

    private DataComponents() {
    }
}
