/*
 * Stand-in for what Trinkets' mixin makes of the player's InventoryMenu, which no loader applies
 * here: an InventoryMenu that is a TrinketInventoryMenu over the player's trinket inventories. Its
 * trinket slots follow the menu's 46 vanilla slots and are placed by a TrinketSlotState over them.
 */
package eu.pb4.trinkets.standin;

import java.util.List;

import eu.pb4.trinkets.api.TrinketInventory;
import eu.pb4.trinkets.impl.TrinketInventoryMenu;
import eu.pb4.trinkets.impl.slots.SurvivalTrinketSlot;
import eu.pb4.trinkets.impl.slots.TrinketSlotState;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;

public class TrinketPlayerMenu extends InventoryMenu implements TrinketInventoryMenu {
    private final List<TrinketInventory> inventories;

    public TrinketPlayerMenu(Player player, List<TrinketInventory> inventories) {
        super(player.getInventory(), true, player);
        this.inventories = List.copyOf(inventories);
        trinkets$updateTrinketSlots(true);
    }

    /** Drops the trinket slots and adds them anew where the slot state now places them. */
    @Override
    public void trinkets$updateTrinketSlots(boolean init) {
        slots.removeIf(SurvivalTrinketSlot.class::isInstance);
        TrinketSlotState state = trinkets$getSlotState();
        int id = 0;
        for (TrinketInventory inventory : inventories) {
            for (int index = 0; index < inventory.getContainerSize(); index++) {
                TrinketSlotState.SlotConfig config = state.getSlotConfig(id++, inventory, index);
                addSlot(new SurvivalTrinketSlot(inventory, index, config.x(), config.y()));
            }
        }
    }

    @Override
    public TrinketSlotState trinkets$getSlotState() {
        return new TrinketSlotState(slots);
    }
}
