/*
 * Accessor interface on CreateWorldScreen. Casting the screen to it reads the world creation state
 * and the header-and-footer layout, and opens the data pack and experiments screens with a given
 * data configuration, so the custom tabs can drive the screen.
 */
package elvifen.mixin.client;

import net.minecraft.client.gui.layouts.HeaderAndFooterLayout;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.gui.screens.worldselection.WorldCreationUiState;
import net.minecraft.world.level.WorldDataConfiguration;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(CreateWorldScreen.class)
public interface CreateWorldScreenAccessor {
    @Accessor("uiState")
    WorldCreationUiState elvifen$getUiState();

    @Accessor("layout")
    HeaderAndFooterLayout elvifen$getLayout();

    @Invoker("openDataPackSelectionScreen")
    void elvifen$openDataPackSelectionScreen(WorldDataConfiguration configuration);

    @Invoker("openExperimentsScreen")
    void elvifen$openExperimentsScreen(WorldDataConfiguration configuration);
}
