/*
 * After the level-loading screen renders, draws a progress bar along the bottom edge: a dark
 * track, then a fill in the configured colour. Both are faded by PanoramaAlign.furnitureAlpha, and
 * nothing is drawn when the bar is hidden or the alpha is zero or below.
 */
package elvifen.mixin.client;

import elvifen.util.LoadingScreenSettings;
import elvifen.util.PanoramaAlign;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.LevelLoadingScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.level.progress.StoringChunkProgressListener;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LevelLoadingScreen.class)
public class LevelLoadingBarMixin {
    @Shadow @Final private StoringChunkProgressListener progressListener; private static final int BAR_HEIGHT = 6;
    @Inject(method = "render", at = @At("TAIL")) private void elvifen$legacyBar(GuiGraphics graphics, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        if (!LoadingScreenSettings.showBar()) return;
        // Alpha in 0..1 becomes the top byte of an ARGB colour; for example, 0.5 rounds to 128,
        // giving 0x80000000, which is ORed with 0x303030 for the track.
        Screen screen = (Screen) (Object) this; float alpha = PanoramaAlign.furnitureAlpha(); if (alpha <= 0f) return; int a = Math.round(alpha * 255f) << 24;
        graphics.fill(0, screen.height - BAR_HEIGHT, screen.width, screen.height, a | 0x303030);
        // Progress is clamped to 0..100 so the fill never passes the screen edge; for example,
        // width 427 at 50% fills 427*50/100 = 213 pixels.
        int p = Math.max(0, Math.min(100, progressListener.getProgress())); graphics.fill(0, screen.height - BAR_HEIGHT, screen.width * p / 100, screen.height, LoadingScreenSettings.barColor(a));
    }
}
