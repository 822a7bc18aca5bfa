/*
 * Stand-in for Minecraft's LevelResource: a path inside a world folder.
 */
package net.minecraft.world.level.storage;

public record LevelResource(String id) {
    public static final LevelResource ROOT = new LevelResource(".");
    public static final LevelResource ICON_FILE = new LevelResource("icon.png");
    public static final LevelResource LEVEL_DATA_FILE = new LevelResource("level.dat");
}
