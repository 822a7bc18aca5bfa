/*
 * Item data the workstation screen reads: how many patterns a banner carries, the banner with one
 * more pattern for a loom preview, whether an item has a custom name, and whether a stack pays one
 * of a trade's costs. The data lives in item components; a preview pattern takes the colour of the
 * dye in the open loom, as the loom itself would apply it.
 */
package elvifen.compat;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.inventory.LoomMenu;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.block.entity.BannerPattern;
import net.minecraft.world.level.block.entity.BannerPatternLayers;

/** Banner, name and trade-cost queries on item stacks. */
public final class WorkstationData {
    private WorkstationData() {
    }

    /** The number of pattern layers on a banner; 0 for a plain banner or any other item. */
    public static int patternCount(ItemStack banner) {
        return banner.getOrDefault(DataComponents.BANNER_PATTERNS, BannerPatternLayers.EMPTY).layers().size();
    }

    /** Adds the pattern as the top layer of the given banner copy. */
    public static void previewPattern(ItemStack bannerCopy, Holder<BannerPattern> pattern) {
        DyeColor color = loomDye();
        bannerCopy.update(DataComponents.BANNER_PATTERNS, BannerPatternLayers.EMPTY,
                layers -> new BannerPatternLayers.Builder().addAll(layers).add(pattern, color).build());
    }

    /** The colour of the dye in the open loom; white when no loom with a dye is open. */
    private static DyeColor loomDye() {
        var player = Minecraft.getInstance().player;
        if (player != null && player.containerMenu instanceof LoomMenu loom
                && loom.getDyeSlot().getItem().getItem() instanceof DyeItem dye) {
            return dye.getDyeColor();
        }
        return DyeColor.WHITE;
    }

    /** Whether the stack has been given a custom name. */
    public static boolean named(ItemStack stack) {
        return stack.has(DataComponents.CUSTOM_NAME);
    }

    /** Whether the stack is an item the offer takes as its first cost, or as its second when costB. */
    public static boolean matches(MerchantOffer offer, ItemStack stack, boolean costB) {
        if (costB) {
            return offer.getItemCostB().map(cost -> cost.test(stack)).orElse(false);
        }
        return offer.getItemCostA().test(stack);
    }
}
