/*
 * Replaces the row width of the stats screen's mob and general lists with the list's own width
 * minus 18, but only when custom screens are enabled. Otherwise the vanilla row width stands.
 */
package elvifen.mixin.client;

import elvifen.compat.Widgets;
import elvifen.config.ElviFenConfigManager;

import net.minecraft.client.gui.components.AbstractSelectionList;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Fits the reported row width of the mobs and general lists back to the list panel.
 */
@Mixin(targets = {
        "net.minecraft.client.gui.screens.achievement.StatsScreen$MobsStatisticsList",
        "net.minecraft.client.gui.screens.achievement.StatsScreen$GeneralStatisticsList"})
public class StatsMobListMixin {
    @Inject(method = "getRowWidth()I", at = @At("HEAD"), cancellable = true)
    private void elvifen$fitMobRows(CallbackInfoReturnable<Integer> cir) {
        if (!ElviFenConfigManager.isCustomScreens()) return;
        // For example, a list 250 wide reports rows of 232; a list 19 wide or narrower still
        // reports 1.
        cir.setReturnValue(Math.max(1, Widgets.width(
                (AbstractSelectionList<?>) (Object) this) - 18));
    }
}
