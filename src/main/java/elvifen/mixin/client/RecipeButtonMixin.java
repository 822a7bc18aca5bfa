/*
 * Lets recipe-book buttons render at sizes other than their native 25x25 while the custom
 * inventory recipe book is active. At the head of renderWidget it pushes a uniform scale onto the
 * pose stack and sets the widget to 25x25, so the vanilla drawing code runs unchanged; the return
 * hook restores the real size and pops the pose. Redirects inside renderWidget replace craftable
 * background sprites with a flat fill and draw the result icon at its normal pixel size. The two
 * real-size fields carry this state between the hooks within one render call.
 */
package elvifen.mixin.client;

import elvifen.compat.Draw;
import elvifen.util.CustomInventoryRecipeBook;
import elvifen.util.InventoryMatch;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.recipebook.RecipeButton;
import net.minecraft.client.gui.screens.recipebook.RecipeCollection;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(RecipeButton.class)
public class RecipeButtonMixin {
    private static final float NUDGE_X = 0;
    private static final float NUDGE_Y = 0;
    private static final int ICON_NUDGE_X = 0;
    private static final int ICON_NUDGE_Y = 0;

    /**
     * Short-circuits getWidth with the accessor's width field while the custom book is active;
     * otherwise the vanilla method runs.
     */
    @Inject(method = "getWidth", at = @At("HEAD"), cancellable = true)
    private void elvifen$widthFromField(CallbackInfoReturnable<Integer> cir) {
        if (!CustomInventoryRecipeBook.isActive()) return;
        cir.setReturnValue(((AbstractWidgetAccessor) this).elvifen$getWidth());
    }

    /**
     * Real size saved during a scaled render. The value -1 means no scaled render is in progress,
     * and both the return hook and the icon redirect test for it.
     */
    @Unique private int elvifen$realWidth = -1;
    @Unique private int elvifen$realHeight = -1;

    private static final int UNCRAFTABLE_TINT = 0x20FF0000;
    private static final int PARTIAL_TINT     = 0x20FFCC00;

    @Inject(method = "renderWidget", at = @At("HEAD"), cancellable = true)
    private void elvifen$renderScaledWidget(
        GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci
    ) {
        if (!CustomInventoryRecipeBook.isActive()) return;
        RecipeButton btn = (RecipeButton) (Object) this;
        AbstractWidgetAccessor w = (AbstractWidgetAccessor) btn;
        int width = w.elvifen$getWidth();
        int height = w.elvifen$getHeight();
        // Buttons already at 25x25 render with no pose change, and the return hook then sees -1
        // and pops nothing.
        if (width == 25 && height == 25) return;

        int x = w.elvifen$getX();
        int y = w.elvifen$getY();
        float scaleX = (float) width / 25f;
        float scaleY = (float) height / 25f;
        // Uses the smaller axis so the art stays square. For example, a 30x40 button gives scaleX
        // 1.2 and scaleY 1.6, so scale is 1.2 and the image is drawn 30x30.
        float scale = Math.min(scaleX, scaleY);

        // Translating, scaling and translating back makes the scale pivot on the button's top-left
        // corner, so its origin stays at (x, y).
        guiGraphics.pose().pushPose();
        guiGraphics.pose().translate(x + NUDGE_X, y + NUDGE_Y, 0);
        guiGraphics.pose().scale(scale, scale, 1f);
        guiGraphics.pose().translate(-x, -y, 0);

        // Recorded only after pushPose, so the return hook's popPose always matches. Vanilla then
        // draws at 25x25, and the scale stretches that to the real size.
        elvifen$realWidth = width;
        elvifen$realHeight = height;
        w.elvifen$setWidth(25);
        w.elvifen$setHeight(25);
    }

    @Inject(method = "renderWidget", at = @At("RETURN"))
    private void elvifen$renderScaledWidgetEnd(
        GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci
    ) {
        // Acts only when the head hook recorded a size, which keeps pushPose and popPose balanced.
        if (elvifen$realWidth == -1) return;
        AbstractWidgetAccessor w = (AbstractWidgetAccessor) this;
        w.elvifen$setWidth(elvifen$realWidth);
        w.elvifen$setHeight(elvifen$realHeight);
        // Reset so the next render, and any icon drawn outside a scaled render, treat the button
        // as unscaled until the head hook runs again.
        elvifen$realWidth = -1;
        elvifen$realHeight = -1;
        guiGraphics.pose().popPose();
    }

    /**
     * require = 0 lets the mixin apply even when this blitSprite call is not found in
     * renderWidget.
     */
    @Redirect(
        method = "renderWidget",
        at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/gui/GuiGraphics;blitSprite(Lnet/minecraft/resources/ResourceLocation;IIII)V"),
        require = 0
    )
    private void elvifen$flatRecipeBackground(GuiGraphics g, ResourceLocation sprite,
                                             int x, int y, int w, int h) {
        if (!CustomInventoryRecipeBook.isActive()) {
            Draw.sprite(g, sprite, x, y, w, h);
            return;
        }
        // Sprites whose path lacks "craftable" draw as usual. Paths containing it are dropped,
        // except uncraftable ones (which also contain "craftable"), which become a flat tinted
        // fill.
        String path = sprite.getPath();
        if (!path.contains("craftable")) {
            Draw.sprite(g, sprite, x, y, w, h);
            return;
        }
        if (path.contains("uncraftable")) {
            int tint = elvifen$hasSomeIngredients() ? PARTIAL_TINT : UNCRAFTABLE_TINT;
            g.fill(x, y, x + w, y + h, tint);
        }
    }

    /**
     * Returns true as soon as InventoryMatch.has matches any non-empty ingredient of any recipe in
     * the collection. Returns false when there is no collection, no player, or no match.
     */
    @Unique
    private boolean elvifen$hasSomeIngredients() {
        RecipeButton self = (RecipeButton) (Object) this;
        RecipeCollection collection = self.getCollection();
        LocalPlayer player = Minecraft.getInstance().player;
        if (collection == null || player == null) return false;
        for (RecipeHolder<?> recipe : collection.getRecipes(false)) {
            for (Ingredient ing : recipe.value().getIngredients()) {
                if (ing.isEmpty()) continue;
                if (InventoryMatch.has(player, ing)) return true;
            }
        }
        return false;
    }

    @Redirect(
        method = "renderWidget",
        at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/gui/GuiGraphics;renderFakeItem(Lnet/minecraft/world/item/ItemStack;II)V")
    )
    private void elvifen$nudgeRecipeIcon(GuiGraphics g, ItemStack stack, int x, int y) {
        if (!CustomInventoryRecipeBook.isActive()) {
            g.renderFakeItem(stack, x, y);
            return;
        }
        // Outside a scaled render, the icon goes at the vanilla coordinates plus the icon offset.
        if (elvifen$realWidth == -1) {
            g.renderFakeItem(stack, x + ICON_NUDGE_X, y + ICON_NUDGE_Y);
            return;
        }
        AbstractWidgetAccessor w = (AbstractWidgetAccessor) this;
        int bx = w.elvifen$getX();
        int by = w.elvifen$getY();
        // The icon is centred in real-size pixels, then divided by scale to map into the scaled
        // space. For example, a 40x40 button gives scale 1.6 and rx 12, so fakeX is bx + 7.5, and
        // the outer transform maps that to bx + 12.
        float scale = Math.min(elvifen$realWidth, elvifen$realHeight) / 25f;
        float rx = Math.round((elvifen$realWidth - 16) / 2f);
        float ry = Math.round((elvifen$realHeight - 16) / 2f);
        float fakeX = bx + ((rx - NUDGE_X) / scale);
        float fakeY = by + ((ry - NUDGE_Y) / scale);
        g.pose().pushPose();
        g.pose().translate(fakeX, fakeY, 0);
        // Scaling by 1/scale cancels the outer scale, so the item keeps its normal 16-pixel size.
        // The incoming x and y are ignored in this branch.
        g.pose().scale(1f / scale, 1f / scale, 1f);
        g.renderFakeItem(stack, 0, 0);
        g.pose().popPose();
    }

    @Redirect(
        method = "renderWidget",
        at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/gui/GuiGraphics;renderItem(Lnet/minecraft/world/item/ItemStack;IIII)V")
    )
    private void elvifen$skipSecondaryRecipeIcon(
        GuiGraphics g, ItemStack stack, int x, int y, int seed, int popOff
    ) {
        if (!CustomInventoryRecipeBook.isActive()) {
            g.renderItem(stack, x, y, seed, popOff);
            return;
        }
        g.renderItem(stack, x, y, seed, popOff);
    }
}
