/*
 * Checks two static rules: ChunkProgress.fadeIn stays at 0 until a loaded chunk is reported and
 * then rises toward 1 over time, and InventoryMatch.has counts only non-empty stacks in the main
 * and hotbar slots.
 */
package elvifen.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import host.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules of the loading screen's chunk-mask fade and of the recipe book's inventory match. */
class LoadingAndRecipeRulesTest {
    @TempDir
    Path game;

    @Test
    void theMaskStaysClearUntilAChunkLoadsThenFadesInOnceAndANewScreenStartsClear() throws Exception {
        // With no chunk loaded the mask is fully clear.
        ChunkProgress.setLoaded(0);
        assertEquals(0.0F, ChunkProgress.fadeIn());
        // The first loaded chunk starts the fade, still below half right after.
        ChunkProgress.setLoaded(1);
        assertTrue(ChunkProgress.fadeIn() < 0.5F);
        Thread.sleep(450);
        // A later report within a second goes on with the same fade, which stops at 1.
        ChunkProgress.setLoaded(3);
        assertEquals(1.0F, ChunkProgress.fadeIn());
        // After a pause of more than a second, a report of zero starts clear again.
        Thread.sleep(1100);
        ChunkProgress.setLoaded(0);
        assertEquals(0.0F, ChunkProgress.fadeIn());
    }

    @Test
    void onlyNonEmptyMainAndHotbarStacksCount() {
        Host.start(game, "1.21.1", "elvifen");
        new Minecraft(game.toFile());
        // A client player on an empty level is all the inventory check needs.
        LocalPlayer player = new LocalPlayer(new ClientLevel(), new ClientPacketListener());
        Item diamond = new Item(ResourceLocation.withDefaultNamespace("diamond"), 64);
        Ingredient ingredient = Ingredient.of(new ItemStack(diamond));
        // An ingredient of the empty stack never counts as present.
        assertFalse(InventoryMatch.has(player, Ingredient.of(ItemStack.EMPTY)));
        // Slot 40 is the offhand in the vanilla inventory and is not searched.
        player.getInventory().setItem(40, new ItemStack(diamond));
        assertFalse(InventoryMatch.has(player, ingredient));
        // Slot 35 is the last of the main slots, so the diamond there is found.
        player.getInventory().setItem(35, new ItemStack(diamond));
        assertTrue(InventoryMatch.has(player, ingredient));
    }
}
