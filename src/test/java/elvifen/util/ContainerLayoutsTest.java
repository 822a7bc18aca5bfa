/*
 * Drives the slot layout helpers against a hosted client and checks the slot coordinates they
 * leave behind, read as flat (x, y) lists through at. The first test applies the bundled
 * inventory, creative picker, crafting and furnace layouts, restores vanilla and parks the bin.
 * The second switches on the chest slot editor, moves slot 0 with the mouse and a key, exports the
 * layout and sees a new chest take it up. The third checks derived grids for other chest heights,
 * hoppers and dispensers and layout files in the config folder. ContainerSlotOffsetLayout is
 * static, so tests call reload after writing or deleting a layout file and delete what they wrote.
 */
package elvifen.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import elvifen.mixin.AbstractContainerMenuInvoker;
import elvifen.mixin.client.AbstractContainerScreenAccessor;
import host.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.AbstractFurnaceMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.DispenserMenu;
import net.minecraft.world.inventory.HopperMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLLoader;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

/** The slot layouts InventoryScreenMarkerMixin applies on a container screen's init, and the dev slot editor. */
class ContainerLayoutsTest {
    /**
     * JUnit gives each test a new empty folder, used as the game directory, so exported or written
     * config files never carry over to another test.
     */
    @TempDir
    Path game;

    /**
     * Reads slots in the order given and appends x then y for each, so at(menu, 0, 4) yields [x0,
     * y0, x4, y4] and the expected lists read in pairs.
     */
    private static List<Integer> at(AbstractContainerMenu menu, int... indices) {
        List<Integer> xy = new java.util.ArrayList<>();
        for (int index : indices) {
            xy.add(menu.getSlot(index).x);
            xy.add(menu.getSlot(index).y);
        }
        return xy;
    }

    @Test
    void inventoryCreativeCraftingAndFurnaceSlotsGoWhereTheirLayoutFilesSay() {
        Host.start(game, "1.21.1", "elvifen");
        Minecraft mc = new Minecraft(game.toFile());
        // The lambda is evaluated each time MenuExtraSlots asks, so it sees the integrated server
        // that the next line starts.
        MenuExtraSlots.clientOwnsServer = () -> mc.getSingleplayerServer() != null;
        mc.startSingleplayer(new IntegratedServer(game.resolve("saves").resolve("Rooms")));
        Inventory inventory = mc.player.getInventory();

        // Inventory: result, 2x2 grid, armour head to feet, 27 main, 9 hotbar, offhand and bin; switched off, vanilla again.
        AbstractContainerMenu menu = mc.player.inventoryMenu;
        ((AbstractContainerMenuInvoker) menu).elvifen$addSlot(new JuxtBinSlot(0, 0));
        // The bin added just before becomes slot 46, after the 46 vanilla slots; true means the
        // resource placed the slots.
        assertTrue(InventorySlotLayout.applyFromResource(menu));
        // Read in pairs: the result slot 0 goes to (136, 54), armour slot 5 to (9, 125), main slot
        // 9 to (37, 148), hotbar slot 44 to (189, 207) and the bin 46 to (37, 125).
        assertEquals(List.of(136, 54, 60, 45, 79, 63, 9, 125, 9, 185, 37, 148, 56, 166, 189, 184, 37, 207, 189, 207, 9, 207, 37, 125),
                at(menu, 0, 1, 4, 5, 8, 9, 19, 35, 36, 44, 45, 46));
        InventorySlotLayout.restoreVanilla(menu);
        // Vanilla positions come back, e.g. the result at (154, 28) and the offhand slot 45 at
        // (77, 62); the bin is not checked.
        assertEquals(List.of(154, 28, 116, 36, 8, 8, 26, 102, 8, 142, 77, 62), at(menu, 0, 4, 5, 19, 36, 45));

        // Creative picker: the slots in order take the first positions of the 76-cell grid.
        CreativeModeInventoryScreen.ItemPickerMenu picker = new CreativeModeInventoryScreen.ItemPickerMenu(mc.player);
        CreativeSlotLayout.applyFromResource(picker, false);
        // The first row holds 19 cells 18 px apart: slot 18 sits at 3 + 18 * 18 = 327 and slot 19
        // starts row two at (3, 80); slot 44 is row 2, column 6, so (3 + 6 * 18, 62 + 2 * 18) =
        // (111, 98).
        assertEquals(List.of(3, 62, 21, 62, 327, 62, 3, 80, 111, 98), at(picker, 0, 1, 18, 19, 44));

        // A vanilla crafting table menu lacks the armour, offhand and bin slots its layout places: nothing moves.
        CraftingMenu crafting = new CraftingMenu(1, inventory);
        // A false return goes with no slot being moved, so the result stays at its vanilla (124,
        // 35).
        assertFalse(CraftingSlotLayout.applyFromResource(crafting));
        assertEquals(List.of(124, 35), at(crafting, 0));
        // With the slots MenuExtraSlots appends, the file places all of them, the bin too.
        MenuExtraSlots.add((AbstractContainerMenuInvoker) crafting, inventory, 0, 0);
        // The appended slots 46 to 51 land where the inventory layout puts slots 5, 8, 45 and the
        // bin: 46 at (9, 125), 49 at (9, 185), 50 at (9, 207) and 51 at (37, 125).
        assertTrue(CraftingSlotLayout.applyFromResource(crafting));
        assertEquals(List.of(146, 54, 50, 36, 88, 72, 37, 148, 37, 207, 9, 125, 9, 185, 9, 207, 37, 125),
                at(crafting, 0, 1, 9, 10, 37, 46, 49, 50, 51));
        // The empty braces make an anonymous subclass, since AbstractFurnaceMenu is abstract.
        AbstractFurnaceMenu furnace = new AbstractFurnaceMenu(MenuType.FURNACE, 2, inventory) {
        };
        assertFalse(FurnaceSlotLayout.applyFromResource(furnace));
        MenuExtraSlots.add((AbstractContainerMenuInvoker) furnace, inventory, 0, 0);
        assertTrue(FurnaceSlotLayout.applyFromResource(furnace));
        // The furnace's own slots 0 to 2 take (60, 36), (60, 72) and (136, 54); its player slots
        // start at 3 with (37, 148), and the appended slots 39 to 44 copy the inventory's armour,
        // offhand and bin spots.
        assertEquals(List.of(60, 36, 60, 72, 136, 54, 37, 148, 189, 207, 9, 125, 9, 207, 37, 125),
                at(furnace, 0, 1, 2, 3, 38, 39, 43, 44));
        BinSlotLayout.park(furnace.slots);
        // Park sends the bin, slot 44, far off screen to (-2000, -2000).
        assertEquals(List.of(-2000, -2000), at(furnace, 44));
    }

    @Test
    void theDevelopmentSlotEditorMovesASlotAndExportsTheLayoutThatChestsThenUse() throws Exception {
        Host.start(game, "1.21.1", "elvifen");
        List<net.neoforged.fml.loading.moddiscovery.ModInfo> mods = FMLLoader.getLoadingModList().getMods();
        // The second argument is false here and true in the production step below, where the
        // editor refuses to switch on.
        FMLLoader.start(Dist.CLIENT, false, mods, game);
        Minecraft mc = new Minecraft(game.toFile());
        mc.startSingleplayer(new IntegratedServer(game.resolve("saves").resolve("Vault")));
        Inventory inventory = mc.player.getInventory();
        ChestMenu chest = new ChestMenu(MenuType.GENERIC_9x3, 1, inventory, new SimpleContainer(27), 3);
        ContainerScreen screen = new ContainerScreen(chest, inventory, Component.literal("Chest"));
        mc.setScreen(screen);
        // Reload so the chest layout is read fresh before it is applied.
        ContainerSlotOffsetLayout.reload();
        ContainerSlotOffsetLayout.applyToSlots(chest, 0, 0, 3);
        // Chest cells are 19 px apart across (slot 1 at 22 + 19 = 41), and the player slots 27 and
        // 62 take the inventory layout's (37, 148) and (189, 207).
        assertEquals(List.of(22, 36, 41, 36, 37, 148, 189, 207), at(chest, 0, 1, 27, 62));

        // ContainerSlotEditorMixin hands keys and mouse gestures of chest screens to the editor.
        assertFalse(ContainerSlotEditor.handleMouseClicked(screen, 0, 0));
        // F6 switches the editor on; before it, the click at (0, 0) was not taken.
        assertTrue(ContainerSlotEditor.handleKey(screen, GLFW.GLFW_KEY_F6, false, false));
        int left = ((AbstractContainerScreenAccessor) screen).elvifen$getLeftPos();
        int top = ((AbstractContainerScreenAccessor) screen).elvifen$getTopPos();
        // The click lands 30, 40 inside the screen's top-left corner, within slot 0's 16 px cell
        // at (22, 36), so slot 0 is picked up.
        assertTrue(ContainerSlotEditor.handleMouseClicked(screen, left + 30, top + 40));
        assertTrue(ContainerSlotEditor.handleMouseDragged(screen, left + 40.4, top + 45));
        assertTrue(ContainerSlotEditor.handleMouseReleased(screen));
        // The drag of (10.4, 5) and this arrow press with the first flag set together take slot 0
        // from (22, 36) to (37, 41); slot 1 stays at (41, 36).
        assertTrue(ContainerSlotEditor.handleKey(screen, GLFW.GLFW_KEY_RIGHT, true, false));
        assertEquals(List.of(37, 41, 41, 36), at(chest, 0, 1));
        // P writes the current layout to the config folder, one entry per line in slot order with
        // four-space indent.
        assertTrue(ContainerSlotEditor.handleKey(screen, GLFW.GLFW_KEY_P, false, false));
        Path file = game.resolve("config").resolve("elvifen").resolve("container_slot_offset.json");
        assertTrue(Files.readString(file).contains("{ \"x\": 37, \"y\": 41 },\n    { \"x\": 41, \"y\": 36 }"));
        // A second F6 switches the editor off again.
        assertTrue(ContainerSlotEditor.handleKey(screen, GLFW.GLFW_KEY_F6, false, false));
        assertFalse(ContainerSlotEditor.isActive());

        ChestMenu next = new ChestMenu(MenuType.GENERIC_9x3, 2, inventory, new SimpleContainer(27), 3);
        // No reload happens between the export and this call, yet the new chest already gets the
        // edited positions.
        ContainerSlotOffsetLayout.applyToSlots(next, 0, 0, 3);
        assertEquals(List.of(37, 41, 41, 36), at(next, 0, 1));

        // In production the editor refuses to switch on.
        FMLLoader.start(Dist.CLIENT, true, mods, game);
        // Host.fresh loads a separate copy of the editor class, which sees the production start
        // just made; it is called by reflection because that copy is not the one this test
        // compiled against.
        Class<?> production = Host.fresh().loadClass("elvifen.util.ContainerSlotEditor");
        assertEquals(false, production.getMethod("handleKey", AbstractContainerScreen.class, int.class, boolean.class, boolean.class)
                .invoke(null, screen, GLFW.GLFW_KEY_F6, false, false));
        // Removing the exported file and reloading keeps the edited layout from leaking into other
        // tests.
        Files.delete(file);
        ContainerSlotOffsetLayout.reload();
    }

    @Test
    void otherChestHeightsHoppersAndDispensersGetDerivedGridsUnlessTheConfigFolderGivesALayout() throws Exception {
        Host.start(game, "1.21.1", "elvifen");
        // A bare Inventory is enough here, since only slot positions are read.
        Inventory inventory = new Inventory();
        ContainerSlotOffsetLayout.reload();
        // No 9x4 file: a 9-column grid from x 22, and the player's slots of the 3-row file 18 px lower.
        ChestMenu four = new ChestMenu(MenuType.GENERIC_9x4, 1, inventory, new SimpleContainer(36), 4);
        ContainerSlotOffsetLayout.applyToSlots(four, 5, 5, 4);
        // With no 9x4 file the grid keeps a 19 px column and 18 px row pitch: slot 35, row 3
        // column 8, sits at (22 + 8 * 19, 36 + 3 * 18) = (174, 90); player slots 36 and 71 sit 18
        // px below the 3-row chest's (37, 148) and (189, 207).
        assertEquals(List.of(22, 36, 174, 90, 37, 166, 189, 225), at(four, 0, 35, 36, 71));
        HopperMenu hopper = new HopperMenu(2, inventory);
        ContainerSlotOffsetLayout.applyDerived(hopper, 5, 1);
        // Five cells in one row from x 60: slot 4 at 60 + 4 * 19 = 136, with the middle cell at
        // 98, the same x as the 9-column grid's middle; with two rows fewer, the player slots
        // start 36 px higher at y 112.
        assertEquals(List.of(60, 36, 136, 36, 37, 112), at(hopper, 0, 4, 5));
        DispenserMenu dispenser = new DispenserMenu(3, inventory);
        ContainerSlotOffsetLayout.applyDerived(dispenser, 3, 3);
        // Three columns from 79 put the middle column at 98 again and slot 8 at (79 + 2 * 19, 36 +
        // 2 * 18) = (117, 72); three rows keep the player slots where the 3-row chest has them.
        assertEquals(List.of(79, 36, 117, 72, 37, 148), at(dispenser, 0, 8, 9));

        // An invalid file in the config folder is passed over; a relative one adds its offsets to the base offsets.
        Path dir = Files.createDirectories(game.resolve("config").resolve("elvifen"));
        // This file holds no slots, and the later assert shows the derived grid being used
        // unchanged.
        Files.writeString(dir.resolve("container_slot_offset_9x4.json"), "{\"absolute\": true}");
        ContainerSlotOffsetLayout.reload();
        ChestMenu derived = new ChestMenu(MenuType.GENERIC_9x4, 4, inventory, new SimpleContainer(36), 4);
        ContainerSlotOffsetLayout.applyToSlots(derived, 5, 5, 4);
        assertEquals(at(four, 0, 71), at(derived, 0, 71));
        Files.writeString(dir.resolve("container_slot_offset_9x4.json"), "{\"offsetX\": 2, \"offsetY\": -1, \"slots\": [{\"x\": 10, \"y\": 0}]}");
        ContainerSlotOffsetLayout.reload();
        ChestMenu relative = new ChestMenu(MenuType.GENERIC_9x4, 5, inventory, new SimpleContainer(36), 4);
        ContainerSlotOffsetLayout.applyToSlots(relative, 5, 5, 4);
        // Slot 0: vanilla (8, 18), plus base offsets (5, 5), file offset (2, -1) and entry (10,
        // 0), gives (25, 22); slot 1 has no entry, so 26 + 5 + 2 = 33 and 18 + 5 - 1 = 22.
        assertEquals(List.of(8 + 17, 18 + 4, 26 + 7, 18 + 4), at(relative, 0, 1));
        Files.delete(dir.resolve("container_slot_offset_9x4.json"));
        ContainerSlotOffsetLayout.reload();
    }
}
