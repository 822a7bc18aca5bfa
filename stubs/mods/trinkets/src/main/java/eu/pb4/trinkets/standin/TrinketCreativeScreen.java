/*
 * Stand-in for what Trinkets' mixin makes of CreativeModeInventoryScreen, which no loader applies
 * here: a creative screen that is a TrinketScreen, placing trinket slots as the player's
 * inventory menu does.
 */
package eu.pb4.trinkets.standin;

import eu.pb4.trinkets.impl.TrinketInventoryMenu;
import eu.pb4.trinkets.impl.client.TrinketScreen;
import eu.pb4.trinkets.impl.slots.TrinketSlotState;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.player.LocalPlayer;

public class TrinketCreativeScreen extends CreativeModeInventoryScreen implements TrinketScreen {
    private final LocalPlayer player;

    public TrinketCreativeScreen(LocalPlayer player) {
        super(player);
        this.player = player;
    }

    @Override
    public TrinketSlotState trinkets$getSlotState() {
        return ((TrinketInventoryMenu) player.inventoryMenu).trinkets$getSlotState();
    }
}
