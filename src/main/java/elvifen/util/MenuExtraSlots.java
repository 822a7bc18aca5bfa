/*
 * Appends extra slots to a container menu through the invoker, in the order head, chest, legs,
 * feet, offhand, then bin. The slots are added only for players that allowedFor accepts. All of
 * them sit at 0, 0, are active only while ExtraSlotState reports enabled, and refuse placement
 * while a quick move is in progress. The armor slots also accept only items the player would equip
 * in that slot, hold one item, and notify the player when the item changes.
 */
package elvifen.util;

import com.mojang.datafixers.util.Pair;

import elvifen.mixin.AbstractContainerMenuInvoker;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** Adds equipment, offhand and bin slots to a menu for players allowed to use them. */
public final class MenuExtraSlots {
    /** Whether this client owns the server; used where no server is reachable. */
    public static java.util.function.BooleanSupplier clientOwnsServer = () -> false;

    private MenuExtraSlots() {}

    public static boolean allowedFor(Player player) {
        if (player == null) {
            return false;
        }

        // Without a server in reach the slots are allowed; with one, only
        // its singleplayer host may use them.
        var server = player.level().getServer();
        if (server == null) {
            return true;
        }

        // A server with no singleplayer profile denies every player.
        var host = server.getSingleplayerProfile();
        if (host == null) {
            return false;
        }

        // The name comparison ignores case.
        return host.getName().equalsIgnoreCase(player.getGameProfile().getName());
    }

    /**
     * With a server in reach the bin follows {@link #allowedFor}; otherwise
     * it follows {@link #clientOwnsServer}.
     */
    public static boolean binAllowedFor(Player player) {
        if (player == null) {
            return false;
        }

        // With a server reachable, this gives the same answer as allowedFor, so add's own check
        // already implies the bin is allowed there.
        if (player.level().getServer() != null) {
            return allowedFor(player);
        }

        return clientOwnsServer.getAsBoolean();
    }

    public static void add(AbstractContainerMenuInvoker menu, Inventory inventory, int binX, int binY) {
        if (inventory == null || !allowedFor(inventory.player)) {
            return;
        }

        // The last container index is taken as the offhand; with 41 slots, the fallbacks are 36 to
        // 40, the same as the fixed indices below.
        int offhand = Math.max(0, inventory.getContainerSize() - 1);

        int feet = findEquipmentIndex(inventory, EquipmentSlot.FEET, offhand - 4);

        int legs = findEquipmentIndex(inventory, EquipmentSlot.LEGS, offhand - 3);

        int chest = findEquipmentIndex(inventory, EquipmentSlot.CHEST, offhand - 2);

        int head = findEquipmentIndex(inventory, EquipmentSlot.HEAD, offhand - 1);

        int offhandItem = findEquipmentIndex(inventory, EquipmentSlot.OFFHAND, offhand);

        menu.elvifen$addSlot(new EquipmentSlotSlot(inventory, head, EquipmentSlot.HEAD, InventoryMenu.EMPTY_ARMOR_SLOT_HELMET));
        menu.elvifen$addSlot(new EquipmentSlotSlot(inventory, chest, EquipmentSlot.CHEST, InventoryMenu.EMPTY_ARMOR_SLOT_CHESTPLATE));
        menu.elvifen$addSlot(new EquipmentSlotSlot(inventory, legs, EquipmentSlot.LEGS, InventoryMenu.EMPTY_ARMOR_SLOT_LEGGINGS));
        menu.elvifen$addSlot(new EquipmentSlotSlot(inventory, feet, EquipmentSlot.FEET, InventoryMenu.EMPTY_ARMOR_SLOT_BOOTS));

        // Outside a quick move, this offhand slot accepts whatever the base Slot accepts.
        menu.elvifen$addSlot(new Slot(inventory, offhandItem, 0, 0) {
            @Override
            public boolean isActive() {
                return ExtraSlotState.enabled();
            }

            @Override
            public boolean mayPlace(ItemStack stack) {
                if (QuickMoveContext.isActive()) {
                    // Quick moves never place into this slot.
                    return false;
                }
                return super.mayPlace(stack);
            }

            public Pair<ResourceLocation, ResourceLocation> getNoItemIcon() {
                return Pair.of(InventoryMenu.BLOCK_ATLAS, InventoryMenu.EMPTY_ARMOR_SLOT_SHIELD);
            }
        });

        if (binAllowedFor(inventory.player)) {
            menu.elvifen$addSlot(new JuxtBinSlot(binX, binY));
        }
    }

    public static boolean isEquipmentSlot(Slot slot) {
        return slot instanceof EquipmentSlotSlot;
    }

    private static int findEquipmentIndex(Inventory inventory, EquipmentSlot equipmentSlot, int fallback) {
        // Inventory indices of the armor slots, by equipment index (feet first).
        int[] armorSlots = {36, 37, 38, 39};
        // Indexed by getIndex, so FEET (0) maps to 36 and HEAD (3) to 39.
        if (equipmentSlot.isArmor()) {
            return armorSlots[equipmentSlot.getIndex()];
        }
        if (equipmentSlot == EquipmentSlot.OFFHAND) {
            return 40;
        }
        // The fallback is used only for slots that are neither armor nor offhand, and is clamped
        // to at least zero.
        return Math.max(0, fallback);
    }

    /**
     * An armor slot bound to a single equipment slot, showing that slot's empty icon.
     */
    private static final class EquipmentSlotSlot extends Slot {
        private final EquipmentSlot slot;
        private final ResourceLocation emptyIcon;
        private final Inventory inventory;

        @Override
        public boolean isActive() {
            return ExtraSlotState.enabled();
        }

        EquipmentSlotSlot(Inventory inventory, int slotIndex, EquipmentSlot slot, ResourceLocation emptyIcon) {
            super(inventory, slotIndex, 0, 0);
            this.inventory = inventory;
            this.slot = slot;
            this.emptyIcon = emptyIcon;
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            if (QuickMoveContext.isActive()) {
                // Quick moves never place into this slot.
                return false;
            }
            // Null or empty stacks are refused outright.
            if (stack == null || stack.isEmpty()) {
                return false;
            }

            // An item is accepted only if the player would equip it into exactly this slot.
            return inventory.player.getEquipmentSlotForItem(stack) == slot;
        }

        @Override
        public void setByPlayer(ItemStack newStack, ItemStack oldStack) {
            // The player is notified of the change with both stacks before the new stack is
            // stored.
            inventory.player.onEquipItem(slot, oldStack, newStack);
            super.setByPlayer(newStack, oldStack);
        }

        @Override
        public int getMaxStackSize() {
            return 1;
        }

        public Pair<ResourceLocation, ResourceLocation> getNoItemIcon() {
            return Pair.of(InventoryMenu.BLOCK_ATLAS, emptyIcon);
        }
    }
}
