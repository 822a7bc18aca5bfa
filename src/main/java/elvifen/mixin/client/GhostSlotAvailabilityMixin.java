/*
 * Before the ghost recipe slots render, this works out which ghost slots could be filled from the
 * player's inventory plus items already sitting in non-inventory ghost slots, and records their
 * positions. A redirect on every fill call in GhostSlots then drops the fill with that one tint
 * color at any recorded position. The position set is shared state, rebuilt at the start of each
 * render, so the redirect only sees availability from the latest render call.
 */
package elvifen.mixin.client;

import it.unimi.dsi.fastutil.objects.Reference2ObjectMap;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import elvifen.util.GhostIngredient;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Skips the vanilla red missing-slot overlay on ghost recipe slots whose ingredient
 * is available in the inventory or the container slots.
 */
@Mixin(targets = "net.minecraft.client.gui.screens.recipebook.GhostSlots")
public abstract class GhostSlotAvailabilityMixin {

    /**
     * The values are read as GhostIngredient, which gives access to the result-slot flag and the
     * candidate item list.
     */
    @Shadow @Final private Reference2ObjectMap<Slot, ?> ingredients;

    /**
     * Holds slot positions packed by elvifen$position, and is cleared at the start of every render.
     */
    @Unique private final Set<Long> elvifen$available = new HashSet<>();

    @Inject(method = "render", at = @At("HEAD"))
    private void elvifen$availability(GuiGraphics graphics, Minecraft minecraft, boolean largeResult, CallbackInfo ci) {
        elvifen$available.clear();
        // With no player the set stays empty, so every tint is drawn.
        if (minecraft.player == null) return;
        Map<Item, Integer> counts = new HashMap<>();
        Inventory inventory = minecraft.player.getInventory();
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack stack = inventory.getItem(i);
            // Counts are summed per Item, so stacks of the same item in different slots add
            // together.
            if (!stack.isEmpty()) counts.merge(stack.getItem(), stack.getCount(), Integer::sum);
        }
        ingredients.forEach((slot, value) -> {
            GhostIngredient ghost = (GhostIngredient) value;
            // Items already placed in the recipe's container slots count as available too.
            // Inventory slots are excluded here because the loop above already counted them, and
            // result slots are excluded because they are not ingredients.
            if (!ghost.isResultSlot() && slot.container != inventory && slot.hasItem()) {
                ItemStack stack = slot.getItem();
                counts.merge(stack.getItem(), stack.getCount(), Integer::sum);
            }
        });
        // Each non-result slot consumes one unit of the first candidate that still has stock. For
        // example, with counts holding 2 of one item and three slots needing it, two slots are
        // marked and the third is not; which two depends on the map's iteration order.
        ingredients.forEach((slot, value) -> {
            GhostIngredient ghost = (GhostIngredient) value;
            if (ghost.isResultSlot()) return;
            for (ItemStack candidate : ghost.items()) {
                int remaining = counts.getOrDefault(candidate.getItem(), 0);
                if (remaining > 0) {
                    counts.put(candidate.getItem(), remaining - 1);
                    elvifen$available.add(elvifen$position(slot.x, slot.y));
                    break;
                }
            }
        });
    }

    /**
     * The wildcard method target redirects fill calls in every method of GhostSlots, not just
     * render.
     */
    @Redirect(method = "*", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/gui/GuiGraphics;fill(IIIII)V"))
    private void elvifen$missingTint(GuiGraphics graphics, int left, int top, int right, int bottom, int color) {
        // Only a fill with this exact color is eligible for skipping, and only when its left and
        // top equal a recorded slot x and y. Every other fill is drawn normally.
        if (color == 0x30FF0000 && elvifen$available.contains(elvifen$position(left, top))) return;
        graphics.fill(left, top, right, bottom, color);
    }

    @Unique
    private static long elvifen$position(int x, int y) {
        // x goes into the high 32 bits and y is masked into the low 32 bits, so a negative y
        // cannot sign-extend over x. For example, x 8 and y -1 pack to 0x00000008FFFFFFFF.
        return ((long) x << 32) ^ (y & 0xFFFFFFFFL);
    }
}
