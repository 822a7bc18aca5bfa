/*
 * Records which mod each Mod Menu config screen belongs to by passing the screen returned from
 * getConfigScreen, with its mod id, to BugSettingsScreens.track. @Pseudo with require = 0 lets the
 * mixin load without Mod Menu, in which case the hook does not apply.
 */
package elvifen.mixin.client;

import elvifen.util.BugSettingsScreens;

import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.terraformersmc.modmenu.ModMenu", remap = false)
public abstract class BugModMenuSettingsMixin {
    @Inject(method = "getConfigScreen", at = @At("RETURN"), remap = false, require = 0)
    private static void bug$owner(String mod, Screen parent,
                                  CallbackInfoReturnable<Screen> ci) {
        BugSettingsScreens.track(ci.getReturnValue(), mod);
    }
}
