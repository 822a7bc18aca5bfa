/*
 * Replaces the crafting table background with a half-scale custom texture. The texture and width
 * are picked by whether the recipe book is visible. The chosen size is written back into the
 * screen's image size and position, and the recipe book toggle is moved to match. The drawing
 * order is fixed: unselected recipe tabs first, then the background over them, then the open
 * recipe book, then the title. The vanilla background is cancelled.
 */
package elvifen.mixin.client;

import elvifen.compat.Draw;
import elvifen.compat.RecipeBookAccess;
import elvifen.compat.Tex;
import elvifen.util.ContainerFeatures;
import elvifen.util.CustomInventoryRecipeBook;
import elvifen.util.TitleLayout;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CraftingScreen;
import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(CraftingScreen.class)
public class CraftingScreenMixin {

    private static final ResourceLocation CRAFTING_OPEN_BG =
            Tex.id("minecraft:textures/gui/container/craftingbookopen.png");

    private static final ResourceLocation CRAFTING_CLOSED_BG =
            Tex.id("minecraft:textures/gui/container/craftingbookclosed.png");

    /**
     * Texture sizes in source pixels. The open texture is about twice as wide because it also
     * holds the recipe book area.
     */
    private static final int BG_WIDTH_OPEN = 846;
    private static final int BG_WIDTH_CLOSED = 424;
    private static final int BG_HEIGHT = 472;
    private static final float BG_SCALE = 0.5f;
    /**
     * Rows trimmed from the bottom of the drawn region. At 0 the full 472 px height is drawn.
     */
    private static final int BG_EXTRA_PIXELS = 0;

    // Draw the open or closed crafting background, the recipe book when open, and the title.
    @Inject(method = "renderBg(Lnet/minecraft/client/gui/GuiGraphics;FII)V", at = @At("HEAD"), cancellable = true)
    private void elvifen$renderCustomBackground(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY, CallbackInfo ci) {
        if (!ContainerFeatures.enabled(this)) return;

        CraftingScreen screen = (CraftingScreen) (Object) this;
        AbstractContainerScreenAccessor container = (AbstractContainerScreenAccessor) this;
        RecipeBookComponent component = RecipeBookAccess.get(this);
        // A null component counts as a closed book.
        boolean recipeBookOpen = component != null && component.isVisible();
        ResourceLocation background = recipeBookOpen ? CRAFTING_OPEN_BG : CRAFTING_CLOSED_BG;
        int bgWidth = recipeBookOpen ? BG_WIDTH_OPEN : BG_WIDTH_CLOSED;
        float scale = BG_SCALE;
        // At a scale of 0.5, the closed frame is 212 by 236 and the open frame is round(423.0) =
        // 423 wide.
        int scaledWidth = Math.round(bgWidth * scale);
        int scaledHeight = Math.round(BG_HEIGHT * scale);
        // Centres the frame. For example, an open book on a screen 640 wide gives (640-423)/2 =
        // 108.
        int newLeftPos = (screen.width - scaledWidth) / 2;
        int newTopPos = (screen.height - scaledHeight) / 2;
        container.elvifen$setImageWidth(scaledWidth);
        container.elvifen$setImageHeight(scaledHeight);
        container.elvifen$setLeftPos(newLeftPos);
        container.elvifen$setTopPos(newTopPos);
        if (recipeBookOpen) {
            // Unselected tabs are drawn before the background, so the background covers any part
            // of them that overlaps.
            CustomInventoryRecipeBook.renderUnselectedTabs((AbstractContainerScreen<?>) (Object) this, guiGraphics, mouseX, mouseY, partialTick);
        }
        // This runs on every frame, so the toggle follows the book's open or closed state and the
        // new left position.
        CustomInventoryRecipeBook.updateTogglePosition(screen, recipeBookOpen);
        guiGraphics.pose().pushPose();
        guiGraphics.pose().translate(newLeftPos, newTopPos, 0);
        guiGraphics.pose().scale(scale, scale, 1);
        // The source height is reduced by BG_EXTRA_PIXELS, but the texture size stays 472 so the
        // UVs map correctly.
        Draw.tex(guiGraphics, background, 0, 0,
                0, 0, bgWidth, BG_HEIGHT - BG_EXTRA_PIXELS,
                bgWidth, BG_HEIGHT);
        guiGraphics.pose().popPose();
        if (recipeBookOpen) {
            // The book is drawn after the background, so it sits on top of the frame.
            CustomInventoryRecipeBook.render(screen, guiGraphics, mouseX, mouseY, partialTick);
        }
        // The title is placed from the new positions, not the vanilla leftPos and topPos.
        TitleLayout.draw((AbstractContainerScreen<?>) (Object) this, guiGraphics, Minecraft.getInstance().font, newLeftPos, newTopPos);

        // Cancelling skips the vanilla background and any drawing that follows it in renderBg.
        ci.cancel();
    }
}
