/*
 * The mod's own wrapper slot for the creative screen, built when the creative screen's nested
 * wrapper class cannot be constructed. It stands at its own x, y and menu index in the creative
 * menu, but every read, write and check is passed to the target slot it wraps, so the creative
 * inventory tab acts on the player's real inventory slots. getTarget returns that slot.
 */
package elvifen.util;

import com.mojang.datafixers.util.Pair;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** A slot that forwards to another slot. */
public class JuxtSlotWrapper extends Slot {
    private final Slot target;

    public JuxtSlotWrapper(Slot target, int index, int x, int y) {
        super(target.container, index, x, y);
        this.target = target;
    }

    public Slot getTarget() {
        return target;
    }

    @Override
    public void onTake(Player player, ItemStack stack) {
        target.onTake(player, stack);
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        return target.mayPlace(stack);
    }

    @Override
    public ItemStack getItem() {
        return target.getItem();
    }

    @Override
    public boolean hasItem() {
        return target.hasItem();
    }

    @Override
    public void setByPlayer(ItemStack stack) {
        target.setByPlayer(stack);
    }

    @Override
    public void set(ItemStack stack) {
        target.set(stack);
    }

    @Override
    public void setChanged() {
        target.setChanged();
    }

    @Override
    public int getMaxStackSize() {
        return target.getMaxStackSize();
    }

    @Override
    public int getMaxStackSize(ItemStack stack) {
        return target.getMaxStackSize(stack);
    }

    @Override
    public Pair<ResourceLocation, ResourceLocation> getNoItemIcon() {
        return target.getNoItemIcon();
    }

    @Override
    public ItemStack remove(int amount) {
        return target.remove(amount);
    }

    @Override
    public boolean isActive() {
        return target.isActive();
    }

    @Override
    public boolean mayPickup(Player player) {
        return target.mayPickup(player);
    }

    /** The target's index in its own container, which the wrapper's menu index is not. */
    @Override
    public int getContainerSlot() {
        return target.getContainerSlot();
    }
}
