/*
 * Exposes AbstractSelectionList's itemHeight field for reading and direct writing, even if it is
 * final, and its clearEntries method, to code outside the class.
 */
package elvifen.mixin.client;

import net.minecraft.client.gui.components.AbstractSelectionList;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(AbstractSelectionList.class)
public interface AbstractSelectionListAccessor {
    @Accessor("itemHeight")
    @Mutable
    void elvifen$setDefaultEntryHeight(int itemHeight);

    @Accessor("itemHeight")
    int elvifen$getDefaultEntryHeight();

    @Invoker("clearEntries")
    void elvifen$clearEntries();
}
