/*
 * Stand-in for Minecraft's Level: the blocks placed in a world, its dimension and height range.
 */
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = new ResourceKey<>(ResourceLocation.withDefaultNamespace("dimension"), ResourceLocation.withDefaultNamespace("overworld"));
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final ResourceKey<Level> dimension = OVERWORLD;
    private final Map<MapId, MapItemSavedData> maps = new HashMap<>();

    public MapItemSavedData getMapData(MapId id) {
        return maps.get(id);
    }

    public void setMapData(MapId id, MapItemSavedData data) {
        maps.put(id, data);
    }

    /** The server running this world: none on a client's world. */
    public net.minecraft.server.MinecraftServer getServer() {
        return null;
    }

    private long dayTime;

    public long getDayTime() {
        return dayTime;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    /** Every position here is in the plains. */
    public net.minecraft.core.Holder<net.minecraft.world.level.biome.Biome> getBiome(BlockPos pos) {
        return new net.minecraft.core.Holder<>(java.util.Optional.of(new ResourceKey<>(ResourceLocation.withDefaultNamespace("worldgen/biome"), ResourceLocation.withDefaultNamespace("plains"))), new net.minecraft.world.level.biome.Biome());
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    /** One above the highest block placed in the column, or the bottom of the world. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        return blocks.keySet().stream().filter(pos -> pos.x() == x && pos.z() == z).mapToInt(pos -> pos.y() + 1).max().orElse(getMinBuildHeight());
    }

    public int getMinBuildHeight() {
        return -64;
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.get(pos);
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        blocks.put(pos, state);
        return true;
    }
}
