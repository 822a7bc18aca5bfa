/*
 * Stand-in for Minecraft's BedBlock: a bed of one colour; it is drawn by its block entity.
 */
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class BedBlock extends Block implements EntityBlock {
    public BedBlock(DyeColor color) {
        super(ResourceLocation.withDefaultNamespace(color.getName() + "_bed"));
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new BlockEntity(pos, state) { };
    }
}
