/*
 * Stand-in for Minecraft's MinecraftServer: the integrated server of a singleplayer world, here
 * only its world folder and the world's saved name; no game runs.
 */
package net.minecraft.server;

import java.nio.file.Path;

import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.WorldData;

public class MinecraftServer {
    private final Path worldFolder;
    private com.mojang.authlib.GameProfile singleplayerProfile;

    public MinecraftServer(Path worldFolder) {
        this.worldFolder = worldFolder;
    }

    public com.mojang.authlib.GameProfile getSingleplayerProfile() {
        return singleplayerProfile;
    }

    public void setSingleplayerProfile(com.mojang.authlib.GameProfile profile) {
        singleplayerProfile = profile;
    }

    public Path getWorldPath(LevelResource resource) {
        return worldFolder.resolve(resource.id());
    }

    /** The world's saved name, read from its level.dat. */
    public WorldData getWorldData() {
        String name;
        try {
            name = net.minecraft.nbt.NbtIo.readCompressed(getWorldPath(LevelResource.LEVEL_DATA_FILE)).getCompound("Data").getString("LevelName");
        } catch (java.io.IOException error) {
            name = getWorldPath(LevelResource.ROOT).normalize().getFileName().toString();
        }
        String levelName = name;
        return () -> levelName;
    }
}
