/*
 * Exposes PackSelectionScreen's private list widgets, pack model and done button, and its private
 * closeWatcher, populateLists and updateList methods, under elvifen$-prefixed names. The mixin
 * applies this interface to PackSelectionScreen, so any instance can be cast to it to reach those
 * members.
 */
package elvifen.mixin.client;

import java.util.stream.Stream;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.packs.PackSelectionModel;
import net.minecraft.client.gui.screens.packs.PackSelectionScreen;
import net.minecraft.client.gui.screens.packs.TransferableSelectionList;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Access to the vanilla pack model and dedicated pack-list widgets. */
@Mixin(PackSelectionScreen.class)
public interface PackSelectionScreenAccessor {
    @Accessor("availablePackList")
    TransferableSelectionList elvifen$availablePacks();

    @Accessor("selectedPackList")
    TransferableSelectionList elvifen$selectedPacks();

    @Accessor("model")
    PackSelectionModel elvifen$packModel();

    @Accessor("doneButton")
    Button elvifen$packDoneButton();

    @Invoker("closeWatcher")
    void elvifen$closePackWatcher();

    @Invoker("populateLists")
    void elvifen$populatePackLists();

    /**
     * Forwards to the screen's updateList with the given list widget and stream of model entries,
     * typically one of the two lists returned above.
     */
    @Invoker("updateList")
    void elvifen$updatePackList(TransferableSelectionList list,
            Stream<PackSelectionModel.Entry> entries);
}
