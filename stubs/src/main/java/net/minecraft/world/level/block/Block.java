/*
 * Stand-in for Minecraft's Block: a block kind, named by its id.
 * A plain block is drawn by its model.
 */
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final ResourceLocation id;
    private final BlockState defaultState = new BlockState(this);

    public Block(ResourceLocation id) {
        this.id = id;
    }

    public ResourceLocation id() {
        return id;
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    public String getDescriptionId() {
        return "block." + id.getNamespace() + "." + id.getPath();
    }
}
