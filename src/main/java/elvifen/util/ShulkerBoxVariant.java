/*
 * Finds the colour of the shulker box whose screen is open. The box is opened by using it, so it
 * is the block the player targets: current() reads that block and returns its dye name ("white",
 * "light_blue", ...), or "base" for the undyed box and whenever no shulker box is targeted. The
 * value picks the shulker background art and the title key.
 */
package elvifen.util;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ShulkerBoxBlock;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public final class ShulkerBoxVariant
{
    /** The variant of the undyed box. */
    private static final String BASE = "base";

    private ShulkerBoxVariant()
    {
    }

    /** The targeted shulker box's dye name, or "base". */
    public static String current()
    {
        final Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null
            || !(minecraft.hitResult instanceof BlockHitResult hit)
            || hit.getType() != HitResult.Type.BLOCK)
        {
            return BASE;
        }
        final Block block = minecraft.level.getBlockState(hit.getBlockPos()).getBlock();
        if (!(block instanceof ShulkerBoxBlock shulker))
        {
            return BASE;
        }
        final DyeColor color = shulker.getColor();
        return color != null ? color.getName() : BASE;
    }
}
