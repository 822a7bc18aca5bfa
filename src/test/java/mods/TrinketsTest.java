/*
 * Builds a player menu holding one trinket container and an elytra slot by reflection, then checks
 * where TrinketsCompat puts those slots, first on the survival inventory after the slot layout is
 * applied and then on the creative screen across repeated rebuilds. It also checks that a creative
 * trinket slot writes into its container and that drawBackground frames each slot. Last, it checks
 * that a freshly loaded TrinketsCompat on a host without the mod ids adds nothing and recognises
 * no trinket slot.
 */
package mods;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import elvifen.compat.TrinketsCompat;
import elvifen.util.CreativeSlotUtil;
import elvifen.util.CreativeSurvivalSlotLayout;
import elvifen.util.InventorySlotLayout;
import host.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Trinkets and Elytra Slot on the survival and creative inventories. No loader applies mixins here: the player's menu
 * is made the Trinkets stand-in's TrinketPlayerMenu and given the elytra slot, as those mods' mixins would, and the
 * test calls what the handlers of InventoryScreenMarkerMixin and CreativeModeInventoryScreenMixin call, in their order.
 */
class TrinketsTest {
    @TempDir
    Path game;

    /**
     * Flattens the slots into x, y pairs in slot order, so that one equality compares every
     * position at once.
     */
    private static List<Integer> positions(List<Slot> slots) {
        return slots.stream().flatMap(slot -> java.util.stream.Stream.of(slot.x, slot.y)).toList();
    }

    @Test
    void trinketSlotsFollowTheChestSlotOnBothInventoriesAreDrawnAndTheElytraSlotSitsLeftOfThem() throws Exception {
        Host.start(game, "1.21.1", "elvifen", "trinkets_updated", "elytra-slot");
        Minecraft mc = new Minecraft(game.toFile());
        mc.startSingleplayer(new IntegratedServer(game.resolve("saves/world")));
        // The test later finds exactly two trinket slots, both backed by this container.
        Container back = (Container) Class.forName("eu.pb4.trinkets.api.TrinketInventory")
                .getConstructor(String.class, int.class, int.class).newInstance("chest", 6, 2);
        InventoryMenu menu = (InventoryMenu) Class.forName("eu.pb4.trinkets.standin.TrinketPlayerMenu")
                .getConstructor(Player.class, List.class).newInstance(mc.player, List.of(back));
        Field field = Player.class.getField("inventoryMenu");
        field.setAccessible(true);
        // With the field replaced, mc.player.inventoryMenu, which the creative refresh below
        // reads, is this same menu.
        field.set(mc.player, menu);
        Slot elytra = (Slot) Class.forName("com.equinox.ElytraSlotWidget")
                .getConstructor(Container.class, int.class, int.class, int.class).newInstance(new SimpleContainer(1), 0, 0, 0);
        // The elytra slot goes in at index 46, the same index the creative wrapper is made for
        // below.
        menu.slots.add(46, elytra);

        // Survival: the layout moves the chest slot, and the refresh brings its trinket slots along.
        mc.setScreen(new InventoryScreen(menu, mc.player.getInventory(), Component.empty()));
        InventorySlotLayout.applyFromResource(menu);
        // The refresh runs after the layout, so the trinket slots are placed from the chest slot's
        // moved position: 18 and 36 pixels to its left, on the same row.
        TrinketsCompat.refresh(menu);
        Slot chest = menu.slots.get(6);
        List<Slot> trinkets = menu.slots.stream().filter(TrinketsCompat::isTrinket).toList();
        assertEquals(List.of(chest.x - 18, chest.y, chest.x - 36, chest.y), positions(trinkets));

        // Creative: each rebuild places the elytra wrapper, then the trinket slots anew where the screen's state says.
        CreativeModeInventoryScreen creative = (CreativeModeInventoryScreen) Class.forName("eu.pb4.trinkets.standin.TrinketCreativeScreen")
                .getConstructor(mc.player.getClass()).newInstance(mc.player);
        mc.setScreen(creative);
        TrinketsCompat.refresh(mc.player.inventoryMenu);
        int[] chestPos = CreativeSurvivalSlotLayout.getSlotPos(6);
        Slot wrapper = CreativeSlotUtil.createSlotWrapper(elytra, 46, 0, 0);
        List<Integer> elytraX = new ArrayList<>();
        // Two passes stand for two rebuilds. In the first, the creative menu has no trinket slot
        // yet, so the elytra goes 18 left of the chest slot. In the second, it goes 18 left of
        // whichever lies further left, the chest slot or the outer trinket slot at chest.x - 36.
        for (int pass = 0; pass < 2; pass++) {
            TrinketsCompat.positionElytra(wrapper, chestPos[0], chestPos[1]);
            elytraX.add(wrapper.x);
            TrinketsCompat.addCreativeSlots(creative);
        }
        List<Slot> shown = creative.getMenu().slots.stream().filter(TrinketsCompat::isTrinket).toList();
        // Equal lists after two rebuilds mean that the second pass replaced the trinket slots
        // instead of adding two more, and that they sit where the survival screen put them.
        assertEquals(positions(trinkets), positions(shown));
        assertEquals(List.of(chestPos[0] - 18, Math.min(chestPos[0], chest.x - 36) - 18), elytraX);
        assertEquals(chestPos[1], wrapper.y);
        Item cape = new Item(ResourceLocation.withDefaultNamespace("elytra"), 1);
        // An item set through the second shown slot must land at index 1 of the backing container.
        shown.get(1).set(new ItemStack(cape));
        assertSame(cape, back.getItem(1).getItem());

        // The background frames each trinket slot, the one under the mouse lighter.
        List<Integer> fills = new ArrayList<>();
        GuiGraphics graphics = new GuiGraphics(mc) {
            @Override
            public void fill(int minX, int minY, int maxX, int maxY, int color) {
                fills.add(color);
            }
        };
        // The mouse is placed at the centre of the first shown slot in screen coordinates, since
        // slot x and y are offsets from the screen's left and top.
        TrinketsCompat.update(creative.getGuiLeft() + shown.get(0).x + 8, creative.getGuiTop() + shown.get(0).y + 8);
        TrinketsCompat.drawBackground(graphics);
        // Exactly one fill per trinket slot, in slot order, so the hovered first slot gives the
        // lighter colour first.
        assertEquals(List.of(0xFFC6C6C6, 0xFF8B8B8B), fills);

        // Without the mod's id the same classes are never asked.
        Host.start(game, "1.21.1", "elvifen");
        // The class is loaded anew after the host restarts without the mod ids, so its checks run
        // against that host.
        Class<?> absent = Host.fresh().loadClass("elvifen.compat.TrinketsCompat");
        absent.getMethod("addCreativeSlots", CreativeModeInventoryScreen.class).invoke(null, creative);
        assertFalse((Boolean) absent.getMethod("isTrinket", Slot.class).invoke(null, shown.get(0)));
        // The creative menu keeps exactly the trinket slots it had, so the call added or dropped
        // none.
        assertEquals(shown, creative.getMenu().slots.stream().filter(TrinketsCompat::isTrinket).toList());
    }
}
