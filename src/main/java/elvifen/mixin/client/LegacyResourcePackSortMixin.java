/*
 * Changes the entry stream handed to PackSelectionScreen.updateList before the method uses it,
 * sorting it with ResourcePackDrag.ALPHABETICAL. This happens only on a CustomResourcePackScreen
 * and only when the list being filled is the shadowed available list; the selected list keeps its
 * order.
 */
package elvifen.mixin.client;

import java.util.stream.Stream;

import elvifen.screen.CustomResourcePackScreen;
import elvifen.util.ResourcePackDrag;

import net.minecraft.client.gui.screens.packs.PackSelectionModel;
import net.minecraft.client.gui.screens.packs.PackSelectionScreen;
import net.minecraft.client.gui.screens.packs.TransferableSelectionList;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Sorts the available pack list alphabetically each time it is rebuilt on ElviFen's resource pack screen.
 */
@Mixin(PackSelectionScreen.class)
public class LegacyResourcePackSortMixin {
	@Shadow
	private TransferableSelectionList availablePackList;

	/** Only the available list of a {@link CustomResourcePackScreen} is re-ordered. */
	@ModifyVariable(method = "updateList", at = @At("HEAD"), argsOnly = true)
	private Stream<PackSelectionModel.Entry> elvifen$sortAvailable(Stream<PackSelectionModel.Entry> entries,
			TransferableSelectionList list, Stream<PackSelectionModel.Entry> source) {
		// The mixin applies to every PackSelectionScreen, so vanilla and other subclasses get
		// their stream back unchanged.
		if (!((Object) this instanceof CustomResourcePackScreen)) {
			return entries;
		}

		// Compared by identity, since the same method fills both lists.
		if (list != availablePackList) {
			return entries;
		}
		return entries.sorted(ResourcePackDrag.ALPHABETICAL);
	}
}
