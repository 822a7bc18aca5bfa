/*
 * Invoker for the cartography table screen's renderResultingMap, which draws a result map from its
 * id and saved data. The four flags are passed through positionally, so their order here must
 * match the target method's parameter order.
 */
package elvifen.mixin.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.CartographyTableScreen;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Exposes the cartography table's resulting-map rendering. */
@Mixin(CartographyTableScreen.class)
public interface WorkstationMapAccessor {

    @Invoker("renderResultingMap")
    void elvifen$map(
            GuiGraphics graphics,
            MapId id,
            MapItemSavedData data,
            boolean selected,
            boolean invalidLocator,
            boolean canvas,
            boolean seen
    );
}
