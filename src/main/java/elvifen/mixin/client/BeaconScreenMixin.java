/*
 * Re-lays out and repaints the beacon screen when RemainingContainerArt enables its art for this
 * screen. After init, the widgets move to fixed offsets from the container origin. renderLabels is
 * suppressed, and renderBg draws the shared container background, the two effect headings and the
 * five payment items, then cancels the vanilla background. All three hooks use the same enabled
 * test, so the layout and the art apply together or not at all.
 */
package elvifen.mixin.client;

import elvifen.util.RemainingContainerArt;
import elvifen.util.UiTheme;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.BeaconScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(BeaconScreen.class)
public class BeaconScreenMixin {
    @Inject(method = "init", at = @At("TAIL"))
    private void elvifen$buttons(CallbackInfo ci) {
        if (!RemainingContainerArt.enabled(this)) return;
        // Targets for the first seven widgets in children order, relative to leftPos/topPos; for
        // example the fifth widget lands at leftPos+41, topPos+95. Any widget after the seventh
        // keeps its vanilla position.
        int[][] points = {{28, 43}, {54, 43}, {28, 69}, {54, 69}, {41, 95},
                {136, 56}, {162, 56}};
        AbstractContainerScreenAccessor accessor =
                (AbstractContainerScreenAccessor) this;
        int i = 0;
        for (GuiEventListener child : ((BeaconScreen) (Object) this).children()) {
            if (!(child instanceof AbstractWidget w)) continue;
            // The confirm/cancel pair is found by its vanilla offset, y 107 and x 164 or 190. It
            // moves to x 143 or 169 at y 116; for example nativeX 190 becomes leftPos+169.
            int nativeX = w.getX() - accessor.elvifen$getLeftPos();
            if (w.getY() - accessor.elvifen$getTopPos() == 107
                    && (nativeX == 164 || nativeX == 190)) {
                w.setX(accessor.elvifen$getLeftPos() + (nativeX == 164 ? 143 : 169));
                w.setY(accessor.elvifen$getTopPos() + 116);
                // Skipping here keeps the pair from using up an entry in points, since i only
                // advances in the branch below.
                continue;
            }
            if (i < points.length) {
                w.setX(accessor.elvifen$getLeftPos() + points[i][0]);
                w.setY(accessor.elvifen$getTopPos() + points[i++][1]);
            }
        }
    }

    @Inject(method = "renderLabels", at = @At("HEAD"), cancellable = true)
    private void elvifen$labels(GuiGraphics guiGraphics, int x, int y, CallbackInfo ci) {
        // Vanilla labels are cancelled because the headings are drawn in renderBg below instead.
        if (RemainingContainerArt.enabled(this)) ci.cancel();
    }

    @Inject(method = "renderBg(Lnet/minecraft/client/gui/GuiGraphics;FII)V", at = @At("HEAD"), cancellable = true)
    private void elvifen$background(GuiGraphics guiGraphics, float delta, int mx, int my,
                                   CallbackInfo ci) {
        if (!RemainingContainerArt.enabled(this)) return;
        // The background goes first so the headings and item icons drawn next land on top of it.
        RemainingContainerArt.background((AbstractContainerScreen<?>) (Object) this,
                guiGraphics);
        AbstractContainerScreenAccessor accessor =
                (AbstractContainerScreenAccessor) this;
        int x = accessor.elvifen$getLeftPos();
        int y = accessor.elvifen$getTopPos();
        Font font = Minecraft.getInstance().font;
        // Headings are centred over the two effect columns at x+51 and x+155, with the colour
        // passed through UiTheme.foreground so it follows the theme.
        guiGraphics.drawCenteredString(font,
                Component.translatable("block.minecraft.beacon.primary"), x + 51,
                y + 29, UiTheme.foreground(0xFFE0DCD7));
        guiGraphics.drawCenteredString(font,
                Component.translatable("block.minecraft.beacon.secondary"),
                x + 155, y + 29, UiTheme.foreground(0xFFE0DCD7));
        Item[] payment = {Items.NETHERITE_INGOT, Items.EMERALD, Items.DIAMOND,
                Items.GOLD_INGOT, Items.IRON_INGOT};
        // Items sit 18 px apart starting at x+12, so the fifth (index 4, the iron ingot) is drawn
        // at x+84, y+119.
        for (int i = 0; i < payment.length; i++) {
            guiGraphics.renderItem(new ItemStack(payment[i]),
                    x + 12 + i * 18, y + 119);
        }
        ci.cancel();
    }
}
