/*
 * Stand-in for Minecraft's BlockItem: the item that places a block, named by the block's id.
 */
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block) {
        super(block.id(), 64);
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }
}
