/*
 * Cancels Mod Menu's afterTitleScreenInit at its start for CustomTitleScreen instances and for
 * screens ScreenControlBridge reports as hosts, so its title-screen changes are not applied to
 * them. @Pseudo and require = 0 let the mixin load without error when Mod Menu or that method is
 * missing.
 */
package elvifen.mixin.client;

import elvifen.compat.ScreenControlBridge;
import elvifen.screen.CustomTitleScreen;

import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Prevents Mod Menu's title-screen layout injector from changing ElviFen's title screens. */
@Pseudo
@Mixin(targets = "com.terraformersmc.modmenu.event.ModMenuEventHandler", remap = false)
public class ModMenuTitleScreenMixin {
	@Inject(method = "afterTitleScreenInit", at = @At("HEAD"), cancellable = true, require = 0, remap = false)
	private static void elvifen$keepTitleLayout(Screen screen,
			CallbackInfo callback) {
		if (screen instanceof CustomTitleScreen
				|| ScreenControlBridge.isHost(screen)) {
			callback.cancel();
		}
	}
}
