/*
 * Stand-in for Minecraft's WorldDataConfiguration: the data packs and experimental features a new
 * world is made with.
 */
package net.minecraft.world.level;

import java.util.List;

public record WorldDataConfiguration(List<String> enabledPacks, List<String> enabledFeatures) {
    public static final WorldDataConfiguration DEFAULT = new WorldDataConfiguration(List.of("vanilla"), List.of("vanilla"));
}
