/*
 * Stand-in for Minecraft's AbstractContainerMenu: a menu's type, id, slots and the stack the
 * cursor carries. addSlot numbers each slot by its position in the menu.
 */
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> slots = NonNullList.create();
    private final MenuType<?> menuType;
    public final int containerId;
    private ItemStack carried = ItemStack.EMPTY;
    private final NonNullList<ItemStack> lastSlots = NonNullList.create();
    private final NonNullList<Object> remoteSlots = NonNullList.create();
    private final java.util.List<ContainerListener> containerListeners = new java.util.ArrayList<>();

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        lastSlots.add(ItemStack.EMPTY);
        remoteSlots.add(ItemStack.EMPTY);
        return slot;
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        carried = stack;
    }

    public void addSlotListener(ContainerListener listener) {
        if (!containerListeners.contains(listener)) containerListeners.add(listener);
        broadcastChanges();
    }

    public void removeSlotListener(ContainerListener listener) {
        containerListeners.remove(listener);
    }

    /** Tells the listeners of each slot whose stack changed since the last time. */
    public void broadcastChanges() {
        for (int i = 0; i < slots.size(); i++) {
            ItemStack stack = slots.get(i).getItem();
            if (!ItemStack.matches(lastSlots.get(i), stack)) {
                lastSlots.set(i, stack.copy());
                for (ContainerListener listener : containerListeners) listener.slotChanged(this, i, stack);
            }
        }
    }

    /** A button of the menu was pressed (a recipe, a pattern, an enchantment); none here. */
    public boolean clickMenuButton(Player player, int id) {
        return false;
    }

    /**
     * A click on a slot: a pick-up swaps the carried stack with the slot's (or merges like stacks),
     * a quick move hands the slot to quickMoveStack.
     */
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        if (slotId < 0 || slotId >= slots.size()) return;
        Slot slot = slots.get(slotId);
        if (clickType == ClickType.QUICK_MOVE) {
            quickMoveStack(player, slotId);
        } else if (clickType == ClickType.PICKUP) {
            ItemStack inSlot = slot.getItem();
            if (!carried.isEmpty() && ItemStack.isSameItem(carried, inSlot) && slot.mayPlace(carried)) {
                int moved = Math.min(carried.getCount(), slot.getMaxStackSize(inSlot) - inSlot.getCount());
                inSlot.grow(moved);
                carried.shrink(moved);
                if (carried.isEmpty()) carried = ItemStack.EMPTY;
                slot.setChanged();
            } else if (carried.isEmpty() || slot.mayPlace(carried)) {
                slot.set(carried);
                carried = inSlot;
            }
        }
        broadcastChanges();
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    /**
     * Moves as much of the stack as fits into the slots from start to end (the end excluded), last
     * first when reverse: first onto like stacks, then into empty slots that take it. True when
     * anything moved.
     */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        int before = stack.getCount();
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int i = reverse ? end - 1 : start; reverse ? i >= start : i < end; i += reverse ? -1 : 1) {
                Slot slot = slots.get(i);
                ItemStack in = slot.getItem();
                if (pass == 0 && !in.isEmpty() && ItemStack.isSameItemSameComponents(in, stack)) {
                    int moved = Math.min(stack.getCount(), slot.getMaxStackSize(in) - in.getCount());
                    if (moved > 0) {
                        in.grow(moved);
                        stack.shrink(moved);
                        slot.setChanged();
                    }
                } else if (pass == 1 && in.isEmpty() && slot.mayPlace(stack)) {
                    slot.set(stack.split(Math.min(stack.getCount(), slot.getMaxStackSize(stack))));
                }
                if (stack.isEmpty()) break;
            }
        }
        return stack.getCount() != before;
    }

    public abstract boolean stillValid(Player player);

    /** The player's 27 main slots at (x, y) and the hotbar 58 below, as the vanilla menus place them. */
    protected void addPlayerSlots(net.minecraft.world.Container inventory, int x, int y) {
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) addSlot(new Slot(inventory, column + row * 9 + 9, x + column * 18, y + row * 18));
        }
        for (int column = 0; column < 9; column++) addSlot(new Slot(inventory, column, x + column * 18, y + 58));
    }
}
