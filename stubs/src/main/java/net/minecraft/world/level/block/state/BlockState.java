/*
 * Stand-in for Minecraft's BlockState: a block placed in the world.
 * Its render shape is the one its block gives it.
 */
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;

public class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    public RenderShape getRenderShape() {
        return block.getRenderShape(this);
    }
}
