/*
 * Stand-in for Minecraft's CreativeModeInventoryScreen: the creative inventory, its item picker
 * menu over the shared 45-slot container, the destroy slot and the nested slot classes.
 */
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class CreativeModeInventoryScreen extends EffectRenderingInventoryScreen<CreativeModeInventoryScreen.ItemPickerMenu> {
    static final SimpleContainer CONTAINER = new SimpleContainer(45);
    private Slot destroyItemSlot;
    private net.minecraft.client.gui.components.EditBox searchBox;
    public final java.util.List<net.neoforged.neoforge.client.gui.CreativeTabsScreenPage> pages = new java.util.ArrayList<>();
    private net.neoforged.neoforge.client.gui.CreativeTabsScreenPage currentPage;

    public net.neoforged.neoforge.client.gui.CreativeTabsScreenPage getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(net.neoforged.neoforge.client.gui.CreativeTabsScreenPage page) {
        currentPage = page;
    }

    public CreativeModeInventoryScreen(LocalPlayer player) {
        super(new ItemPickerMenu(player), new Inventory(), CommonComponents.EMPTY);
        this.imageHeight = 136;
        this.imageWidth = 195;
    }

    /**
     * Draws nothing; Minecraft's draws the tab's background texture.
     */
    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
    }

    public static class ItemPickerMenu extends AbstractContainerMenu {
        public final NonNullList<ItemStack> items = NonNullList.create();
        private float scrollOffs;

        public ItemPickerMenu(Player player) {
            // Only the 45 item slots are added; Minecraft's picker menu also adds the player's
            // nine hotbar slots below them and scrolls to the top.
            super(null, 0);
            for (int row = 0; row < 5; row++) {
                for (int column = 0; column < 9; column++) addSlot(new CustomCreativeSlot(CONTAINER, row * 9 + column, 9 + column * 18, 18 + row * 18));
            }
        }

        /** Shows the rows of items from the scroll position (0 at the top, 1 at the bottom). */
        public void scrollTo(float position) {
            scrollOffs = position;
            int rows = (items.size() + 8) / 9 - 5;
            int first = Math.max(0, (int) (position * rows + 0.5));
            for (int row = 0; row < 5; row++) {
                for (int column = 0; column < 9; column++) {
                    int index = column + (row + first) * 9;
                    CONTAINER.setItem(column + row * 9, index >= 0 && index < items.size() ? items.get(index) : ItemStack.EMPTY);
                }
            }
        }

        public boolean canScroll() {
            return items.size() > 45;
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

    static class CustomCreativeSlot extends Slot {
        public CustomCreativeSlot(Container container, int slot, int x, int y) {
            super(container, slot, x, y);
        }
    }

    /**
     * Only the item, setting it and isActive pass to the wrapped slot; Minecraft's wrapper also
     * forwards checks such as mayPlace, mayPickup and stack limits to it.
     */
    static class SlotWrapper extends Slot {
        final Slot target;

        public SlotWrapper(Slot target, int index, int x, int y) {
            super(target.container, index, x, y);
            this.target = target;
        }

        @Override
        public ItemStack getItem() {
            return target.getItem();
        }

        @Override
        public void set(ItemStack stack) {
            target.set(stack);
        }

        @Override
        public boolean isActive() {
            return target.isActive();
        }
    }
}
