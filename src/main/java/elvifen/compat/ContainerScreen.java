/*
 * Abstract base for container screens over a menu type M. Its constructor only passes the menu,
 * player inventory and title to the vanilla container screen.
 */
package elvifen.compat;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

public abstract class ContainerScreen<M extends AbstractContainerMenu>
        extends AbstractContainerScreen<M> {
    protected ContainerScreen(M menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }
}
