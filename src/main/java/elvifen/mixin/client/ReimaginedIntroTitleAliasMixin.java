/*
 * Makes the compatibility lookup report TitleScreen for any class in the elvifen.screen package,
 * but only while no level is loaded, so in-game screens of that package keep their own class.
 * Because the target is @Pseudo and the hook uses require = 0, nothing fails when that class is
 * absent.
 */
package elvifen.mixin.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * While no world is loaded, FancyMenu's screen compatibility lookup treats this
 * mod's own screens as the vanilla title screen.
 */
@Pseudo
@Mixin(targets = "de.keksuccino.fancymenu.compat.ScreenCompatibility", remap = false)
public abstract class ReimaginedIntroTitleAliasMixin {
    @Inject(method = "getCompatibleScreenClass", at = @At("HEAD"), cancellable = true, require = 0)
    private static void elvifen$aliasTitle(
        Class<? extends Screen> screenClass, CallbackInfoReturnable<Class<? extends Screen>> cir
    ) {
        // Matches by class-name prefix, so screens in subpackages are aliased too.
        if (screenClass.getName().startsWith("elvifen.screen.")
            && Minecraft.getInstance().level == null) {
            cir.setReturnValue(TitleScreen.class);
        }
    }
}
