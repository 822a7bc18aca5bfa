/*
 * Stand-in for Minecraft's MerchantOffer: a trade, its costs and result, and how often it is left.
 */
package net.minecraft.world.item.trading;

import net.minecraft.world.item.ItemStack;

public class MerchantOffer {
    private final ItemStack baseCostA;
    private final ItemStack costB;
    private final ItemStack result;
    private final int maxUses;
    private int uses;

    public MerchantOffer(ItemStack baseCostA, ItemStack costB, ItemStack result, int uses, int maxUses) {
        this.baseCostA = baseCostA;
        this.costB = costB;
        this.result = result;
        this.uses = uses;
        this.maxUses = maxUses;
    }

    public ItemStack getBaseCostA() {
        return baseCostA;
    }

    /**
     * This stub returns a plain copy of the base cost, while Minecraft's getCostA adjusts the
     * count for demand and special prices.
     */
    public ItemStack getCostA() {
        return baseCostA.copy();
    }

    public ItemStack getCostB() {
        return costB;
    }

    public ItemCost getItemCostA() {
        return new ItemCost(baseCostA);
    }

    public java.util.Optional<ItemCost> getItemCostB() {
        return costB.isEmpty() ? java.util.Optional.empty() : java.util.Optional.of(new ItemCost(costB));
    }

    public ItemStack getResult() {
        return result;
    }

    public boolean isOutOfStock() {
        return uses >= maxUses;
    }

    public void increaseUses() {
        uses++;
    }
}
