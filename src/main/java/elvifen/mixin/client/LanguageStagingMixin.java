/*
 * Every hook checks elvifen$staging and, when it is false, keeps onDone's own behaviour. When
 * staging, setSelected becomes StagingManager.stageLanguage with the new and currently selected
 * codes, the Options write is dropped, and the resource reload returns an already completed
 * future. With a CustomSettingsScreen showing, onDone is cancelled before any of that runs.
 */
package elvifen.mixin.client;

import java.util.concurrent.CompletableFuture;

import elvifen.screen.CustomSettingsScreen;
import elvifen.util.StagingManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.options.LanguageSelectScreen;
import net.minecraft.client.resources.language.LanguageManager;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Language selection normally performs three independent actions immediately:
 * update the language manager, persist Options, and reload resource packs.
 * While a staging context is active and not applying, ElviFen stages the
 * choice instead of performing these actions.
 */
@Mixin(LanguageSelectScreen.class)
public class LanguageStagingMixin {

    /**
     * Cancelling at HEAD skips all of onDone, including the redirects below, so nothing is staged
     * here while CustomSettingsScreen is the current screen.
     */
    @Inject(method = "onDone", at = @At("HEAD"), cancellable = true)
    private void elvifen$keepStagedSelectionOpen(CallbackInfo ci) {
        if (elvifen$staging()
                && Minecraft.getInstance().screen instanceof CustomSettingsScreen) {
            ci.cancel();
        }
    }

    @Unique
    private static boolean elvifen$staging() {
        // True only while StagingManager reports a staging context that is not applying; during
        // apply the real actions run.
        return StagingManager.isStagingContext()
                && !StagingManager.isApplying();
    }

    @Redirect(method = "onDone",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/client/resources/language/"
                            + "LanguageManager;setSelected(Ljava/lang/"
                            + "String;)V"))
    private void elvifen$stageSelected(LanguageManager languageManager,
                                      String code) {
        if (elvifen$staging()) {
            // Passes both the chosen code and the code currently selected, and leaves the language
            // manager unchanged.
            StagingManager.stageLanguage(code, languageManager.getSelected());
        } else {
            languageManager.setSelected(code);
        }
    }

    @Redirect(method = "onDone",
            at = @At(value = "FIELD", opcode = Opcodes.PUTFIELD,
                    target = "Lnet/minecraft/client/Options;"
                            + "languageCode:Ljava/lang/String;"))
    private void elvifen$stageCode(Options options, String code) {
        // When staging, the assignment is skipped and Options keeps its previous language code.
        if (!elvifen$staging()) {
            options.languageCode = code;
        }
    }

    @Redirect(method = "onDone",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/client/Minecraft;"
                            + "reloadResourcePacks()Ljava/util/concurrent/"
                            + "CompletableFuture;"))
    private CompletableFuture<Void> elvifen$deferReload(Minecraft minecraft) {
        // Returns an already completed future holding null in place of a reload, so the caller
        // still receives a non-null future.
        return elvifen$staging()
                ? CompletableFuture.completedFuture(null)
                : minecraft.reloadResourcePacks();
    }
}
