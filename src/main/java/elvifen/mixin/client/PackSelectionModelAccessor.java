/*
 * Exposes PackSelectionModel's selected and unselected pack lists; the accessors return the
 * model's own list objects, so changes to them change the model.
 */
package elvifen.mixin.client;

import java.util.List;

import net.minecraft.client.gui.screens.packs.PackSelectionModel;
import net.minecraft.server.packs.repository.Pack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(PackSelectionModel.class)
public interface PackSelectionModelAccessor {
    @Accessor("selected")
    List<Pack> elvifen$selectedPacks();

    @Accessor("unselected")
    List<Pack> elvifen$unselectedPacks();
}
