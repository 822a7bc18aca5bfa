/*
 * Stand-in for Minecraft's EntityBlock: a block that has a block entity, made for it at a position.
 */
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public interface EntityBlock {
    /** The block entity for the block at the position, or null when it needs none there. */
    BlockEntity newBlockEntity(BlockPos pos, BlockState state);
}
