/*
 * Stand-in for Minecraft's MerchantMenu: the two payment slots and the result beside the trade
 * list, the trader's level and experience. Choosing a trade moves its costs from the player's
 * inventory into the payment slots.
 */
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;

public class MerchantMenu extends AbstractContainerMenu {
    private final Container tradeContainer = new SimpleContainer(3);
    private final Inventory playerInventory;
    private MerchantOffers offers = new MerchantOffers();
    private int merchantLevel;
    private int traderXp;
    private boolean showProgressBar;
    private boolean canRestock;
    private int selectionHint = -1;

    public MerchantMenu(int containerId, Inventory playerInventory) {
        super(MenuType.MERCHANT, containerId);
        this.playerInventory = playerInventory;
        addSlot(new Slot(tradeContainer, 0, 136, 37));
        addSlot(new Slot(tradeContainer, 1, 162, 37));
        // A plain slot, so stacks can be placed in the result, unlike Minecraft's result slot,
        // which refuses them and completes the trade when taken.
        addSlot(new Slot(tradeContainer, 2, 220, 37));
        addPlayerSlots(playerInventory, 108, 84);
    }

    public MerchantOffers getOffers() {
        return offers;
    }

    /** What the server sends: the trades, the trader's level and experience. */
    public void setOffers(MerchantOffers offers, int merchantLevel, int traderXp, boolean showProgressBar, boolean canRestock) {
        this.offers = offers;
        this.merchantLevel = merchantLevel;
        this.traderXp = traderXp;
        this.showProgressBar = showProgressBar;
        this.canRestock = canRestock;
    }

    public int getTraderLevel() {
        return merchantLevel;
    }

    public int getTraderXp() {
        return traderXp;
    }

    public int getFutureTraderXp() {
        return 0;
    }

    public boolean showProgressBar() {
        return showProgressBar;
    }

    public boolean canRestock() {
        return canRestock;
    }

    public void setSelectionHint(int hint) {
        selectionHint = hint;
    }

    public int getSelectionHint() {
        return selectionHint;
    }

    /** Moves what the chosen trade costs from the player's inventory into the payment slots. */
    public void tryMoveItems(int selectedOffer) {
        // Minecraft first returns the payment slots' stacks to the inventory and fills each slot
        // toward a full stack; here filling stops at the cost's count.
        if (selectedOffer < 0 || selectedOffer >= offers.size()) return;
        MerchantOffer offer = offers.get(selectedOffer);
        fill(0, offer.getCostA());
        fill(1, offer.getCostB());
    }

    private void fill(int paymentSlot, ItemStack wanted) {
        if (wanted.isEmpty()) return;
        for (int i = 0; i < playerInventory.getContainerSize() && tradeContainer.getItem(paymentSlot).getCount() < wanted.getCount(); i++) {
            ItemStack stack = playerInventory.getItem(i);
            if (!ItemStack.isSameItem(stack, wanted)) continue;
            ItemStack payment = tradeContainer.getItem(paymentSlot);
            int moved = Math.min(stack.getCount(), wanted.getCount() - payment.getCount());
            if (payment.isEmpty()) tradeContainer.setItem(paymentSlot, stack.split(moved));
            else {
                payment.grow(moved);
                stack.shrink(moved);
            }
        }
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }
}
