/*
 * Stand-in for Minecraft's BlockHitResult: the block the crosshair points at.
 */
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

/**
 * Keeps only the block position and the miss flag, while Minecraft's BlockHitResult also holds the
 * hit location and the face.
 */
public class BlockHitResult extends HitResult {
    private final BlockPos blockPos;
    private final boolean miss;

    public BlockHitResult(BlockPos blockPos, boolean miss) {
        this.blockPos = blockPos;
        this.miss = miss;
    }

    public BlockPos getBlockPos() {
        return blockPos;
    }

    @Override
    public Type getType() {
        return miss ? Type.MISS : Type.BLOCK;
    }
}
