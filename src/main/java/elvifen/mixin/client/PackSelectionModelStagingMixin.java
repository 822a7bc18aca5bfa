/*
 * Lets the open CustomResourcePackScreen take over the model's repository update. When that screen
 * reports that it stages this model, updateRepoSelectedList is cancelled before its body runs.
 * With no such screen, or a false answer, the vanilla method runs unchanged.
 */
package elvifen.mixin.client;

import elvifen.screen.CustomResourcePackScreen;

import net.minecraft.client.gui.screens.packs.PackSelectionModel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PackSelectionModel.class)
public class PackSelectionModelStagingMixin {
    @Inject(method = "updateRepoSelectedList", at = @At("HEAD"), cancellable = true)
    private void elvifen$stagePackRepository(CallbackInfo ci) {
        CustomResourcePackScreen screen = CustomResourcePackScreen.current();
        if (screen != null && screen.stagesRepository(this)) {
            ci.cancel();
        }
    }
}
