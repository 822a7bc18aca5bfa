/*
 * Replaces the furnace screen's background pass with a half-scale custom panel when
 * ContainerFeatures allows it for this screen. Each frame it checks whether the recipe book is
 * open, recomputes the screen's image size and centred position, and draws the background, burn
 * flame, cook arrow, recipe book and title before cancelling the vanilla pass. The layout is
 * written into the screen's own leftPos, topPos, imageWidth and imageHeight fields through the
 * accessor. Slot and recipe-book code therefore works from the same origin. The init hook runs the
 * same layout once, so those fields are already correct before the first frame.
 */
package elvifen.mixin.client;

import elvifen.compat.Draw;
import elvifen.compat.RecipeBookAccess;
import elvifen.compat.Tex;
import elvifen.util.ContainerFeatures;
import elvifen.util.CustomInventoryRecipeBook;
import elvifen.util.FurnaceProgressLayout;
import elvifen.util.TitleLayout;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.AbstractFurnaceScreen;
import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.AbstractFurnaceMenu;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractFurnaceScreen.class)
public class AbstractFurnaceScreenMixin {

    private static final ResourceLocation FURNACE_OPEN_BG = Tex.id("minecraft:textures/gui/container/furnacebookopen.png");
    private static final ResourceLocation FURNACE_CLOSED_BG = Tex.id("minecraft:textures/gui/container/furnacebookclosed.png");

    /**
     * Widths and height are in texture pixels. At BG_SCALE 0.5 they become 423 or 212 wide by 236
     * tall on screen.
     */
    private static final int BG_WIDTH_OPEN = 846;
    private static final int BG_WIDTH_CLOSED = 424;
    private static final int BG_HEIGHT = 472;

    private static final float BG_SCALE = 0.5F;
    private static final int BG_EXTRA_PIXELS = 0;

    private static final int TITLE_X = 110;
    private static final int TITLE_Y = 18;
    private static final int TITLE_COLOR = 0xFFFFFFFF;

    private static final int TITLE_OFFSET_X = 60;

    private static final int FLAME_WIDTH = 16;
    private static final int FLAME_HEIGHT = 16;
    private static final int ARROW_WIDTH = 20;
    private static final int ARROW_HEIGHT = 16;

    private static final ResourceLocation FURNACE_PROGRESS_TEXTURE = Tex.id("minecraft:textures/gui/container/furnace.png");
    private static final ResourceLocation ELVIFEN_ARROW_TEXTURE = Tex.id("elvifen:textures/gui/arrow.png");
    private static final ResourceLocation ELVIFEN_FIRE_TEXTURE = Tex.id("elvifen:textures/gui/fire.png");
    private static final int PROGRESS_TEXTURE_SIZE = 256;

    /**
     * Runs at the head of renderBg and always cancels when the feature is enabled, so vanilla
     * background drawing never runs alongside this one.
     */
    @Inject(method = "renderBg(Lnet/minecraft/client/gui/GuiGraphics;FII)V", at = @At("HEAD"), cancellable = true)
    private void elvifen$renderCustomBackground(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY, CallbackInfo ci) {
        if (!ContainerFeatures.enabled(this)) {
            return;
        }

        AbstractFurnaceScreen<?> screen = (AbstractFurnaceScreen<?>) (Object) this;

        RecipeBookComponent recipeBook = RecipeBookAccess.get(this);
        // A missing recipe book component counts as closed, so the narrow panel is used.
        boolean recipeBookOpen = recipeBook != null && recipeBook.isVisible();

        ResourceLocation bgTexture = recipeBookOpen ? FURNACE_OPEN_BG : FURNACE_CLOSED_BG;
        int bgWidth = recipeBookOpen ? BG_WIDTH_OPEN : BG_WIDTH_CLOSED;
        float bgScale = BG_SCALE;

        // Layout is redone every frame because toggling the recipe book changes the panel width
        // without calling init again.
        applyLayout(screen, recipeBookOpen);

        if (recipeBookOpen) {
            // Unselected tabs are drawn before the panel, so the panel paints over whatever part
            // of them it covers.
            CustomInventoryRecipeBook.renderUnselectedTabs(screen, guiGraphics, mouseX, mouseY, partialTick);
        }

        CustomInventoryRecipeBook.updateTogglePosition(screen, recipeBookOpen);

        // The push and pop limit the translate and scale to the background. Progress, recipe book
        // and title are therefore drawn in unscaled screen coordinates.
        guiGraphics.pose().pushPose();

        AbstractContainerScreenAccessor container =
                (AbstractContainerScreenAccessor) (Object) this;

        guiGraphics.pose().translate(
                container.elvifen$getLeftPos(),
                container.elvifen$getTopPos(),
                0.0F
        );
        guiGraphics.pose().scale(bgScale, bgScale, 1.0F);

        // Region size equals texture size, so the whole image is drawn from its corner and then
        // halved by the pose scale.
        Draw.tex(
                guiGraphics,
                bgTexture,
                0, 0,
                0.0F, 0.0F,
                bgWidth, BG_HEIGHT,
                bgWidth, BG_HEIGHT
        );

        guiGraphics.pose().popPose();

        renderFurnaceProgress(guiGraphics);

        if (recipeBookOpen) {
            CustomInventoryRecipeBook.render(screen, guiGraphics, mouseX, mouseY, partialTick);
        }

        TitleLayout.draw(
                (AbstractContainerScreen<?>) (Object) this,
                guiGraphics,
                Minecraft.getInstance().font,
                container.elvifen$getLeftPos(),
                container.elvifen$getTopPos()
        );

        ci.cancel();
    }

    /**
     * Takes the texture width for the current book state, halves it with rounding, and centres the
     * result with integer division. Example, book closed on a 480×270 GUI: 424×0.5 = 212 and
     * 472×0.5 = 236, giving leftPos (480−212)/2 = 134 and topPos (270−236)/2 = 17.
     */
    private void applyLayout(AbstractFurnaceScreen<?> screen, boolean recipeBookOpen) {
        AbstractContainerScreenAccessor container = (AbstractContainerScreenAccessor) (Object) this;

        int bgWidth = recipeBookOpen ? BG_WIDTH_OPEN : BG_WIDTH_CLOSED;
        int layoutWidth = bgWidth + BG_EXTRA_PIXELS;
        float bgScale = BG_SCALE;

        int scaledWidth = Math.round(layoutWidth * bgScale);
        int scaledHeight = Math.round(BG_HEIGHT * bgScale);

        int newLeftPos = (screen.width - scaledWidth) / 2;
        int newTopPos = (screen.height - scaledHeight) / 2;

        container.elvifen$setImageWidth(scaledWidth);
        container.elvifen$setImageHeight(scaledHeight);
        container.elvifen$setLeftPos(newLeftPos);
        container.elvifen$setTopPos(newTopPos);
    }

    /**
     * Places the flame and arrow from the menu's slot positions rather than fixed coordinates, so
     * they follow the moved layout. FurnaceProgressLayout offsets are added on top.
     */
    private void renderFurnaceProgress(GuiGraphics guiGraphics) {
        AbstractContainerScreenAccessor container = (AbstractContainerScreenAccessor) (Object) this;
        AbstractFurnaceMenu menu = (AbstractFurnaceMenu) (Object) container.elvifen$getMenu();

        // Slots 0, 1 and 2 are read as input, fuel and output. A menu without them draws nothing.
        if (menu == null || menu.slots.size() < 3) {
            return;
        }

        Slot inputSlot = menu.slots.get(0);
        Slot fuelSlot = menu.slots.get(1);
        Slot outputSlot = menu.slots.get(2);

        // The arrow is centred horizontally between the input and output slots. Vertically it sits
        // at the midpoint of the input and fuel slot y values, raised 1 pixel. The flame sits
        // directly above the fuel slot, with 1 pixel of gap.
        int arrowX = container.elvifen$getLeftPos() + (inputSlot.x + outputSlot.x) / 2 - ARROW_WIDTH / 2 + FurnaceProgressLayout.getArrowOffsetX();
        int arrowY = container.elvifen$getTopPos() + (inputSlot.y + fuelSlot.y) / 2 - 1 + FurnaceProgressLayout.getArrowOffsetY();
        int flameX = container.elvifen$getLeftPos() + fuelSlot.x + FurnaceProgressLayout.getFlameOffsetX();
        int flameY = container.elvifen$getTopPos() + fuelSlot.y - FLAME_HEIGHT - 1 + FurnaceProgressLayout.getFlameOffsetY();

        float burnProgress = menu.getBurnProgress();
        // A value up to 1 is treated as a fraction of the 20-pixel arrow; a larger value is
        // treated as a pixel count. Example: 0.5 gives 10 and 13.0 gives 13. The result is then
        // clamped to 0..20.
        int arrowProgress = burnProgress <= 1.0F ? Math.round(burnProgress * ARROW_WIDTH) : Math.round(burnProgress);
        arrowProgress = Math.max(0, Math.min(ARROW_WIDTH, arrowProgress));

        if (menu.isLit()) {
            float litProgress = menu.getLitProgress();
            int flameProgress = litProgress <= 1.0F ? Math.round(litProgress * FLAME_HEIGHT) : Math.round(litProgress);
            flameProgress = Math.max(0, Math.min(FLAME_HEIGHT, flameProgress));

            if (flameProgress > 0) {
                // The flame shrinks from the top: only the bottom flameProgress rows are drawn.
                // Both the screen y and the texture v are shifted by the missing rows. Example:
                // progress 6 draws rows 10..15 of the texture at flameY + 10.
                Draw.tex(
                        guiGraphics,
                        ELVIFEN_FIRE_TEXTURE,
                        flameX, flameY + (FLAME_HEIGHT - flameProgress),
                        0.0F, FLAME_HEIGHT - flameProgress,
                        FLAME_WIDTH, flameProgress,
                        FLAME_WIDTH, FLAME_HEIGHT
                );
            }
        }

        if (arrowProgress > 0) {
            // The arrow fills left to right by drawing only the first arrowProgress columns of the
            // 20-wide texture.
            Draw.tex(
                    guiGraphics,
                    ELVIFEN_ARROW_TEXTURE,
                    arrowX, arrowY,
                    0.0F, 0.0F,
                    arrowProgress, ARROW_HEIGHT,
                    ARROW_WIDTH, ARROW_HEIGHT
            );
        }
    }

    /**
     * Runs after vanilla init, which positions the screen for the vanilla image size. The layout
     * is applied here so widgets created during init and the first frame see the custom size and
     * centre.
     */
    @Inject(method = "init", at = @At("TAIL"))
    private void elvifen$syncLayoutOnInit(CallbackInfo ci) {
        if (!ContainerFeatures.enabled(this)) {
            return;
        }

        AbstractFurnaceScreen<?> screen = (AbstractFurnaceScreen<?>) (Object) this;

        RecipeBookComponent recipeBook = RecipeBookAccess.get(this);
        boolean recipeBookOpen = recipeBook != null && recipeBook.isVisible();

        applyLayout(screen, recipeBookOpen);
    }
}
