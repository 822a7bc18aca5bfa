/*
 * Stand-in for Minecraft's LoomMenu: the banner, dye and pattern slots, the patterns the banner can
 * take and the result. Pressing a pattern's button chooses it.
 */
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BannerPattern;

public class LoomMenu extends AbstractContainerMenu {
    private final Slot bannerSlot;
    private final Slot dyeSlot;
    private final Slot patternSlot;
    private final Slot resultSlot;
    private final List<Holder<BannerPattern>> selectablePatterns = new ArrayList<>();
    private int selectedBannerPatternIndex = -1;

    public LoomMenu(int containerId, Inventory playerInventory) {
        super(MenuType.LOOM, containerId);
        Container input = new SimpleContainer(3);
        bannerSlot = addSlot(new Slot(input, 0, 13, 26));
        dyeSlot = addSlot(new Slot(input, 1, 33, 26));
        patternSlot = addSlot(new Slot(input, 2, 23, 45));
        resultSlot = addSlot(new Slot(new SimpleContainer(1), 0, 143, 57));
        addPlayerSlots(playerInventory, 8, 84);
    }

    public Slot getBannerSlot() {
        return bannerSlot;
    }

    public Slot getDyeSlot() {
        return dyeSlot;
    }

    public Slot getPatternSlot() {
        return patternSlot;
    }

    public Slot getResultSlot() {
        return resultSlot;
    }

    public List<Holder<BannerPattern>> getSelectablePatterns() {
        return selectablePatterns;
    }

    public int getSelectedBannerPatternIndex() {
        return selectedBannerPatternIndex;
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        if (id < 0 || id >= selectablePatterns.size()) return false;
        // Only records the choice; Minecraft also puts the patterned banner in the result slot.
        selectedBannerPatternIndex = id;
        return true;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    /**
     * Always true here; Minecraft closes the menu once the player leaves the loom's reach or the
     * loom is broken.
     */
    @Override
    public boolean stillValid(Player player) {
        return true;
    }
}
