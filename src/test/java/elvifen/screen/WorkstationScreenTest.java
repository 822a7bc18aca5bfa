/*
 * Builds real smithing, stonecutter and anvil menus, shows them on `CustomWorkstationScreen`, and
 * checks the slots and widgets that screen lays out. `withExtras` repeats the mixin's slot-adding
 * handler. Whether the extra slots appear depends on the player's level and profile and on the
 * `clientOwnsServer` supplier set at the start of the first test. `shiftClick` brackets a quick
 * move with `QuickMoveContext`, in the same way as the mixin. The tests also cover clicks into
 * equipment and bin slots, the stonecutter's recipe buttons, and the anvil name box resetting when
 * its item changes.
 */
package elvifen.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import elvifen.mixin.AbstractContainerMenuInvoker;
import elvifen.util.ContainerFeatures;
import elvifen.util.ExtraSlotState;
import elvifen.util.JuxtBinSlot;
import elvifen.util.MenuExtraSlots;
import elvifen.util.QuickMoveContext;
import host.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.inventory.SmithingMenu;
import net.minecraft.world.inventory.StonecutterMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.StonecutterRecipe;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Workstation menus with the extra slots WorkstationMenuSlotsMixin adds, shown on CustomWorkstationScreen. */
class WorkstationScreenTest {
    /**
     * JUnit gives each test a new folder, used both as the game folder and as the place for
     * integrated-server saves.
     */
    @TempDir
    Path game;

    /** WorkstationMenuSlotsMixin's handler: the first player-inventory slot's inventory, bin at 37, 133. */
    static <M extends AbstractContainerMenu> M withExtras(M menu) {
        // Many slots share one player inventory, so the loop stops at the first one; without the
        // break the extras would be added once per inventory slot.
        for (Slot slot : menu.slots) {
            if (slot.container instanceof Inventory inventory) {
                // `MenuExtraSlots` is handed the menu through its invoker interface, so it can add
                // slots to the menu.
                MenuExtraSlots.add((AbstractContainerMenuInvoker) menu, inventory, 37, 133);
                break;
            }
        }
        return menu;
    }

    /** What the workstation mixin's @Inject brackets around quickMoveStack. */
    static void shiftClick(AbstractContainerMenu menu, int index, Player player) {
        // The context is pushed before the click and popped in the finally block, so it is never
        // left active, even if the click throws. The check after the shift-click depends on this.
        QuickMoveContext.push();
        try {
            menu.clicked(index, 0, ClickType.QUICK_MOVE, player);
        } finally {
            QuickMoveContext.pop();
        }
    }

    @Test
    void smithingAndStonecutterScreensPlaceSlotsAndGiveTheExtraSlotsOnlyToTheServersOwner() {
        // Host.start and the new client set up the game folder as the client under test.
        Host.start(game, "1.21.1", "elvifen");
        Minecraft mc = new Minecraft(game.toFile());
        // ClientMenuExtraSlotsMixin at the end of Minecraft's constructor.
        MenuExtraSlots.clientOwnsServer = () -> mc.getSingleplayerServer() != null;

        // On another's server the client has no integrated server: equipment and offhand, no bin.
        RemotePlayer guest = new RemotePlayer(new ClientLevel(), new GameProfile(UUID.randomUUID(), "Guest"));
        // Gives 45 slots: 4 smithing slots plus 36 inventory slots, then 5 extras (four armour and
        // one offhand), with no bin because the client owns no server yet.
        assertEquals(4 + 36 + 5, withExtras(new SmithingMenu(1, guest.getInventory())).slots.size());
        // The integrated server's own menus: only its host gets the slots, bin included.
        MinecraftServer server = new IntegratedServer(game);
        // This marks the client's own profile as the server's host. The next two menus differ only
        // in whose profile their player carries.
        server.setSingleplayerProfile(mc.getGameProfile());
        // An anonymous level is used so that the menu's player sees this integrated server through
        // `getServer`.
        ClientLevel serverLevel = new ClientLevel() {
            @Override
            public MinecraftServer getServer() {
                return server;
            }
        };
        // A guest on the integrated server gets none of the extras, only 4 + 36 = 40 slots. The
        // host gets all six extras, bin included, which makes 46.
        assertEquals(40, withExtras(new SmithingMenu(1, new RemotePlayer(serverLevel, guest.getGameProfile()).getInventory())).slots.size());
        assertEquals(46, withExtras(new SmithingMenu(1, new RemotePlayer(serverLevel, mc.getGameProfile()).getInventory())).slots.size());

        // From here on the client has an integrated server, so the supplier returns true and the
        // bin is added as the last slot, index 45.
        mc.startSingleplayer(new IntegratedServer(game.resolve("saves").resolve("Forge")));
        Inventory inventory = mc.player.getInventory();
        SmithingMenu smithing = withExtras(new SmithingMenu(2, inventory));
        assertInstanceOf(JuxtBinSlot.class, smithing.getSlot(45));
        assertTrue(ContainerFeatures.enabled(MenuType.SMITHING) && CustomWorkstationScreen.supports(MenuType.SMITHING));
        assertFalse(CustomWorkstationScreen.supports(MenuType.CRAFTING));
        CustomWorkstationScreen screen = new CustomWorkstationScreen(smithing, inventory, Component.literal("Smithing"));
        mc.setScreen(screen);
        // InventoryScreenMarkerMixin's init hook records whether the custom layout is on.
        ExtraSlotState.set(ContainerFeatures.enabled(screen));
        // The inventory's top is the screen height minus 124, kept between 108 and 124. A height
        // of 240 gives 116, and a height of 300 gives 176, which is capped to 124.
        int inventoryY = Math.min(124, Math.max(108, screen.height - 124));
        List<Slot> slots = smithing.slots;
        // Slot 0, the first input, sits at 33,53, and slot 3, the result, at 172,53.
        assertEquals(List.of(33, 53, 172, 53), List.of(slots.get(0).x, slots.get(0).y, slots.get(3).x, slots.get(3).y));
        // Main rows from inventoryY + 32, hotbar at inventoryY + 91, the equipment column at x 9, the bin beside it.
        assertEquals(List.of(37, inventoryY + 32, 189, inventoryY + 68, 37, inventoryY + 91),
                List.of(slots.get(4).x, slots.get(4).y, slots.get(30).x, slots.get(30).y, slots.get(31).x, slots.get(31).y));
        // Slot 40 is the top of the equipment column and slot 44 its bottom. The bin, slot 45,
        // lies on the top slot's row at x 37.
        assertEquals(List.of(9, inventoryY + 9, 9, inventoryY + 91, 37, inventoryY + 9),
                List.of(slots.get(40).x, slots.get(40).y, slots.get(44).x, slots.get(44).y, slots.get(45).x, slots.get(45).y));
        // The bin reports itself active once the custom layout flag is on.
        assertTrue(slots.get(45).isActive());

        // A click puts an elytra on the chest slot but not on the head slot; the bin takes anything.
        smithing.setCarried(new ItemStack(Items.ELYTRA));
        // Slot 40 is the head slot, which refuses the elytra. Slot 41 takes it and stores it at
        // inventory index 38, the chest armour slot.
        smithing.clicked(40, 0, ClickType.PICKUP, mc.player);
        assertFalse(slots.get(40).hasItem());
        smithing.clicked(41, 0, ClickType.PICKUP, mc.player);
        assertEquals(Items.ELYTRA, inventory.getItem(38).getItem());
        smithing.setCarried(new ItemStack(Items.PAPER));
        smithing.clicked(45, 0, ClickType.PICKUP, mc.player);
        assertTrue(slots.get(45).hasItem());
        // A shift-click out of the workstation skips the bin, offhand and free armour slots for the hotbar.
        slots.get(1).set(new ItemStack(Items.IRON_INGOT, 3));
        // The three ingots in input slot 1 must end up in inventory index 8. The bin keeps its
        // paper, and slots 43 and 44 stay empty.
        shiftClick(smithing, 1, mc.player);
        assertEquals(List.of(3, true, false, false), List.of(inventory.getItem(8).getCount(), slots.get(45).getItem().is(Items.PAPER),
                slots.get(44).hasItem(), slots.get(43).hasItem()));
        // After the bracket the context is no longer active.
        assertFalse(QuickMoveContext.isActive());

        // Stonecutter: the recipe grid's buttons choose a recipe and tell the server.
        StonecutterMenu cutter = withExtras(new StonecutterMenu(3, inventory));
        // The recipe is added straight to the menu's list, so no recipe manager lookup is needed.
        // It turns one obsidian into two glass panes.
        cutter.getRecipes().add(new RecipeHolder<>(ResourceLocation.withDefaultNamespace("stone_slab"),
                new StonecutterRecipe(Ingredient.of(new ItemStack(Items.OBSIDIAN)), new ItemStack(Items.GLASS_PANE, 2))));
        CustomWorkstationScreen cutterScreen = new CustomWorkstationScreen(cutter, inventory, Component.literal("Stonecutter"));
        mc.setScreen(cutterScreen);
        // In the stonecutter the input is at 23,50 and the result at 172,50.
        assertEquals(List.of(23, 50, 172, 50), List.of(cutter.getSlot(0).x, cutter.getSlot(0).y, cutter.getSlot(1).x, cutter.getSlot(1).y));
        List<Button> cells = cutterScreen.children().stream().filter(Button.class::isInstance).map(Button.class::cast).toList();
        // The grid always builds 16 cells but shows only as many as there are recipes, so with one
        // recipe only cell 0 is visible.
        assertEquals(16, cells.size());
        assertEquals(List.of(true, false), List.of(cells.get(0).visible, cells.get(1).visible));
        CreateWorldTabsTest.click(cutterScreen, cells.get(0));
        // Choosing cell 0 selects recipe 0 and fills the result slot with the recipe's two panes.
        assertEquals(List.of(0, 2), List.of(cutter.getSelectedRecipeIndex(), cutter.getSlot(1).getItem().getCount()));
        // The message holds this menu's id, 3, and the chosen button, 0.
        assertEquals(List.of("button 3 0"), mc.gameMode.sent());
    }

    @Test
    void theAnvilsNameStartsAgainFromEachNewItem() {
        Host.start(game, "1.21.1", "elvifen");
        Minecraft mc = new Minecraft(game.toFile());
        mc.startSingleplayer(new IntegratedServer(game.resolve("saves").resolve("Forge")));
        // The anvil is built without `withExtras`, so it keeps only its plain slots.
        AnvilMenu anvil = new AnvilMenu(4, mc.player.getInventory());
        CustomWorkstationScreen screen = new CustomWorkstationScreen(anvil, mc.player.getInventory(), Component.literal("Anvil"));
        mc.setScreen(screen);
        // The first edit box among the screen's children is taken to be the name field.
        EditBox name = screen.children().stream().filter(EditBox.class::isInstance).map(EditBox.class::cast).findFirst().orElseThrow();
        anvil.setCarried(new ItemStack(Items.DIAMOND_SWORD));
        anvil.clicked(0, 0, ClickType.PICKUP, mc.player);
        name.setValue("Blade");
        // Typing a name on the sword makes the anvil's cost 1.
        assertEquals(1, anvil.getCost());
        // The diamond takes the sword's place.
        anvil.setCarried(new ItemStack(Items.DIAMOND));
        anvil.clicked(0, 0, ClickType.PICKUP, mc.player);
        // The field goes back to the diamond's own hover name, and the cost drops to 0.
        assertEquals(List.of(new ItemStack(Items.DIAMOND).getHoverName().getString(), 0), List.of(name.getValue(), anvil.getCost()));
    }
}
