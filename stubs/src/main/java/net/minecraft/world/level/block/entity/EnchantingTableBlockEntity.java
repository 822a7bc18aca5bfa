/*
 * Stand-in for Minecraft's EnchantingTableBlockEntity: an enchanting table's block entity; open is
 * how far its book is opened (0 shut, 1 open), oOpen the same last tick.
 */
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class EnchantingTableBlockEntity extends BlockEntity {
    public float open;
    public float oOpen;

    public EnchantingTableBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }
}
