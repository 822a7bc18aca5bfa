/*
 * Restyles each resource pack row, but only when its list belongs to CustomResourcePackScreen. At
 * the head of render it records the row's geometry with the screen and lets the screen draw the
 * card and grip. Non-floating rows are shifted by the screen's row offset, which the RETURN
 * injection undoes; the dragged row skips vanilla rendering entirely. The geometry stored at the
 * head is reused by the wrapped fill later in the same render call. Cached name and description
 * text is rebuilt to fit the list's row width whenever that width changes.
 */
package elvifen.mixin.client;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import elvifen.screen.CustomResourcePackScreen;
import elvifen.util.UiTheme;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.MultiLineLabel;
import net.minecraft.client.gui.screens.packs.PackSelectionModel;
import net.minecraft.client.gui.screens.packs.TransferableSelectionList;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(TransferableSelectionList.PackEntry.class)
public class ResourcePackEntryMixin {
    /**
     * True only while beginRow's pushed pose is still open, so endRow pops exactly once per push
     * and never otherwise.
     */
    @Unique
    private boolean elvifen$translatedRow;

    /**
     * Row geometry captured at the head of render and read by boundIncompatibleBackground during
     * the same render call.
     */
    @Unique
    private int elvifen$rowX;

    @Unique
    private int elvifen$rowY;

    @Unique
    private int elvifen$rowWidth;

    @Shadow
    @Final
    private TransferableSelectionList parent;

    @Shadow
    @Final
    private PackSelectionModel.Entry pack;

    @Shadow
    @Final
    protected Minecraft minecraft;

    @Shadow
    @Mutable
    @Final
    private FormattedCharSequence nameDisplayCache;

    @Shadow
    @Mutable
    @Final
    private MultiLineLabel descriptionDisplayCache;

    @Shadow
    @Mutable
    @Final
    private FormattedCharSequence incompatibleNameDisplayCache;

    @Shadow
    @Mutable
    @Final
    private MultiLineLabel incompatibleDescriptionDisplayCache;

    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private void elvifen$packCard(GuiGraphics graphics, int index, int y, int x, int width, int height,
            int mouseX, int mouseY, boolean hovered, float partialTick, CallbackInfo ci) {
        // Reset before any early return, so a stale true from an earlier render can never trigger
        // an unmatched popPose.
        elvifen$translatedRow = false;
        CustomResourcePackScreen screen = CustomResourcePackScreen.current();
        if (screen == null || !CustomResourcePackScreen.ownsList(parent)) return;
        elvifen$rowX = x;
        elvifen$rowY = y;
        elvifen$rowWidth = width;
        screen.recordPackRow(parent, pack, this, graphics, x, y, width);
        // A false result means this is the dragged pack; translatedRow is still false, so endRow
        // has nothing to pop.
        if (!elvifen$beginRow(graphics, screen)) {
            ci.cancel();
            return;
        }
        screen.drawPackRow(graphics, x, y, width, height, hovered);
        screen.drawPackGrip(graphics, pack, x, y, width);
        // Fitting runs before vanilla render reads the name and description caches further on.
        elvifen$fitCachedText();
    }

    /**
     * Only the fill using the constant 0xFF770000 is resized, to run from 4 px left to 4 px right
     * of the row and from 2 px above to 30 px below its top. For example, a row with x=10, y=50
     * and width 200 gives (6,48)-(214,80). Every other fill passes through unchanged.
     */
    @WrapOperation(method = "render", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/GuiGraphics;fill(IIIII)V"))
    private void elvifen$boundIncompatibleBackground(GuiGraphics graphics, int x1, int y1, int x2, int y2,
            int color, Operation<Void> fill) {
        if (CustomResourcePackScreen.ownsList(parent) && color == 0xFF770000) {
            x1 = elvifen$rowX - 4;
            y1 = elvifen$rowY - 2;
            x2 = elvifen$rowX + elvifen$rowWidth + 4;
            y2 = elvifen$rowY + 30;
        }
        fill.call(graphics, x1, y1, x2, y2, color);
    }

    /**
     * Floating-pack mode returns true without translating. Otherwise the dragged pack returns
     * false, and every other row is shifted by packRowOffset for its id, with the push recorded in
     * translatedRow.
     */
    @Unique
    private boolean elvifen$beginRow(GuiGraphics graphics, CustomResourcePackScreen screen) {
        if (screen.isFloatingPack()) return true;
        if (screen.isDraggedPack(pack.getId())) return false;
        graphics.pose().pushPose();
        graphics.pose().translate(0, screen.packRowOffset(pack.getId()), 0);
        elvifen$translatedRow = true;
        return true;
    }

    @Inject(method = "render", at = @At("RETURN"))
    private void elvifen$endRow(GuiGraphics graphics, int index, int y, int x, int width, int height,
            int mouseX, int mouseY, boolean hovered, float partialTick, CallbackInfo ci) {
        if (!elvifen$translatedRow) return;
        elvifen$translatedRow = false;
        graphics.pose().popPose();
    }

    @Inject(method = "showHoverOverlay", at = @At("HEAD"), cancellable = true)
    private void elvifen$noPackArrows(CallbackInfoReturnable<Boolean> cir) {
        if (CustomResourcePackScreen.ownsList(parent)) cir.setReturnValue(false);
    }

    /**
     * Starts at -1, which availableWidth (always at least 1) never equals, so the first call
     * always builds the caches.
     */
    @Unique
    private int elvifen$cachedTextWidth = -1;

    @Unique
    private void elvifen$fitCachedText() {
        // Takes the row width less 42, floored at 1. For example, 300 gives 258, and the minimum
        // row width of 40 gives 1.
        int availableWidth = Math.max(1, parent.getRowWidth() - 42);
        if (availableWidth == elvifen$cachedTextWidth) return;
        elvifen$cachedTextWidth = availableWidth;
        // All four caches are rebuilt together, so the normal and incompatible texts always share
        // one width.
        nameDisplayCache = elvifen$fitName(pack.getTitle(), availableWidth);
        incompatibleNameDisplayCache = elvifen$fitName(Component.translatable("pack.incompatible"), availableWidth);
        descriptionDisplayCache = elvifen$fitDescription(pack.getExtendedDescription(), availableWidth);
        incompatibleDescriptionDisplayCache = elvifen$fitDescription(pack.getCompatibility().getDescription(), availableWidth);
    }

    @Unique
    private MultiLineLabel elvifen$fitDescription(Component description, int maxWidth) {
        // Wraps the description to maxWidth and keeps at most 2 lines.
        return MultiLineLabel.create(minecraft.font, maxWidth, 2, description);
    }

    @Unique
    private FormattedCharSequence elvifen$fitName(Component name, int width) {
        // A name that fits is returned as is. A longer name is cut to the width minus the width of
        // "..." and then suffixed with "...". The cut width is floored at 0, so a very narrow row
        // shows only the ellipsis.
        if (minecraft.font.width(name) <= width) return name.getVisualOrderText();
        return Language.getInstance().getVisualOrder(FormattedText.composite(
                minecraft.font.substrByWidth(name, Math.max(0, width - minecraft.font.width("..."))),
                FormattedText.of("...")));
    }

    /**
     * Rewrites these two int constants in the constructor and in render. While the custom pack
     * screen is open in the light theme they pass through UiTheme.foreground; otherwise they are
     * left unchanged.
     */
    @ModifyConstant(method = {"<init>", "render"}, constant = {
            @Constant(intValue = -8355712),
            @Constant(intValue = 8421504)
    })
    private int elvifen$packDescriptionColor(int color) {
        return CustomResourcePackScreen.current() == null || !UiTheme.light()
                ? color
                : UiTheme.foreground(color);
    }
}
