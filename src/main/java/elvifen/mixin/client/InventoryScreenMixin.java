/*
 * When the config enables it, this replaces the look of the survival inventory screen. The
 * background hook recentres and resizes the container to a half-scale copy of an 846x472 image and
 * draws either the recipe-book art or the player-profile art plus the player doll. Two hooks at
 * the tail of render then draw the custom recipe book and a profile panel. That panel shows time,
 * name, coordinates, biome, level, XP and four armor durability rows, while the vanilla labels
 * stay hidden. All layout constants are in background-image pixels and go through scale() plus the
 * leftPos and topPos that the background hook stored, so the tail hooks rely on that hook having
 * run earlier in the same render.
 */
package elvifen.mixin.client;

import elvifen.compat.Draw;
import elvifen.compat.EntityPreview;
import elvifen.compat.RecipeBookAccess;
import elvifen.compat.Tex;
import elvifen.compat.TrinketsCompat;
import elvifen.config.ElviFenConfigManager;
import elvifen.util.CustomInventoryRecipeBook;
import elvifen.util.InventoryProfileLayout;
import elvifen.util.TitleLayout;
import elvifen.util.UiTheme;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(InventoryScreen.class)
public class InventoryScreenMixin {
    /**
     * The recipe-book art is used while the recipe book component is visible, and the profile art
     * is used otherwise; only one of the two is drawn per frame.
     */
    private static final ResourceLocation RECIPE_BOOK_BG = Tex.id("elvifen:textures/gui/inventory/recipe_book_bg.png");
    private static final ResourceLocation PLAYER_PROFILE_BG = Tex.id("elvifen:textures/gui/inventory/player_profile_bg.png");
    private static final ResourceLocation XP_BAR_BG_SPRITE = Tex.id("minecraft:hud/experience_bar_background");
    private static final ResourceLocation XP_BAR_FILL_SPRITE = Tex.id("minecraft:hud/experience_bar_progress");
    /**
     * The background art is 846 by 472 pixels and is drawn at BG_SCALE, so the on-screen container
     * is 423 by 236. All the X and Y constants below are positions on that unscaled image.
     */
    private static final int BG_WIDTH = 846;
    private static final int BG_HEIGHT = 472;
    private static final float BG_SCALE = 0.5f;
    private static final int RIGHT_PANEL_LEFT = 424;
    private static final int RIGHT_PANEL_RIGHT = 835;
    private static final int HEADER_OFFSET_X = -8;
    private static final int PROFILE_ROW_GAP = 8;
    private static final int TITLE_X = 110;
    private static final int TITLE_Y = 18;
    private static final int TIME_Y = 78;
    private static final int COORDS_Y = 106;
    private static final int LEVEL_LABEL_Y = 160;
    /**
     * The XP bar is 310 by 8 image pixels, which becomes 155 by 4 on screen after scale().
     */
    private static final int XP_BAR_X = 480;
    private static final int XP_BAR_Y = 180;
    private static final int XP_BAR_W = 310;
    private static final int XP_BAR_H = 8;
    private static final int ARMOR_ICON_X = 440;
    private static final int ARMOR_TEXT_X = 485;
    private static final int ARMOR_BAR_X = 485;
    /**
     * Armor rows are stacked ARMOR_ROW_H apart starting at ARMOR_START_Y. For example, the legs
     * row (index 2) sits at 250 + 2*36 = 322, or 161 screen pixels below topPos.
     */
    private static final int ARMOR_START_Y = 250;
    private static final int ARMOR_ROW_H = 36;
    private static final int ARMOR_BAR_W = 120;
    private static final int ARMOR_BAR_H = 6;
    private static final int ARMOR_TEXT_Y_OFFSET = 0;
    private static final int ARMOR_BAR_Y_OFFSET = 18;

    // Player doll position (unscaled coordinates from background image)
    private static final int DOLL_X = 727;
    /**
     * These are image-pixel coordinates of the doll box. InventoryProfileLayout offsets are added
     * before scaling, so those offsets are also in image pixels.
     */
    private static final int DOLL_Y = 227;
    private static final int DOLL_BOX_W = 96;
    private static final int DOLL_BOX_H = 178;
    private static final int DOLL_SCALE = 30;

    /**
     * The hook cancels at HEAD, so the vanilla background never draws while the custom screen is
     * on. Because it also rewrites the container bounds every frame, slot hit-testing and the
     * later tail hooks use the custom geometry.
     */
    @Inject(method = "renderBg(Lnet/minecraft/client/gui/GuiGraphics;FII)V", at = @At("HEAD"), cancellable = true)
    private void elvifen$renderCustomInventoryBackground(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY, CallbackInfo ci) {
        // When the custom screen is disabled, the method returns without cancelling, and vanilla
        // renders unchanged.
        if (!ElviFenConfigManager.useInventoryScreen()) return;

        // A null component counts as a closed recipe book, so the profile layout is used.
        RecipeBookComponent component = RecipeBookAccess.get(this);
        boolean recipeBookOpen = component != null && component.isVisible();
        ResourceLocation bg = recipeBookOpen ? RECIPE_BOOK_BG : PLAYER_PROFILE_BG;
        // Math.round(846 * 0.5f) is 423 and Math.round(472 * 0.5f) is 236.
        int bgWidth = Math.round(BG_WIDTH * BG_SCALE);
        int bgHeight = Math.round(BG_HEIGHT * BG_SCALE);
        AbstractContainerScreenAccessor screenAccessor = (AbstractContainerScreenAccessor) this;
        // Centring uses integer division. On a 480-wide screen, (480 - 423) / 2 gives a left edge
        // of 28; an odd remainder leaves the extra pixel on the right.
        int newLeft = ((InventoryScreen) (Object) this).width - bgWidth;
        newLeft /= 2;
        int newTop = ((InventoryScreen) (Object) this).height - bgHeight;
        newTop /= 2;
        // These accessor writes overwrite the container's own size and position fields. Everything
        // afterwards, including the toggle placement and the render tail hooks, reads these
        // values.
        screenAccessor.elvifen$setImageWidth(bgWidth);
        screenAccessor.elvifen$setImageHeight(bgHeight);
        screenAccessor.elvifen$setLeftPos(newLeft);
        screenAccessor.elvifen$setTopPos(newTop);
        int x = newLeft;
        int y = newTop;

        if (recipeBookOpen) {
            // The unselected recipe tabs are drawn before the background so that the background
            // image paints over the parts of them it overlaps.
            CustomInventoryRecipeBook.renderUnselectedTabs((AbstractContainerScreen<?>) (Object) this, guiGraphics, mouseX, mouseY, partialTick);
        }

        CustomInventoryRecipeBook.updateTogglePosition((AbstractContainerScreen<?>) (Object) this, recipeBookOpen);

        // The pose is translated to the container corner and scaled by half, so the texture is
        // drawn at its full 846x472 size in image units. Popping the pose restores unscaled
        // coordinates for the doll.
        guiGraphics.pose().pushPose();
        guiGraphics.pose().translate(x, y, 0);
        guiGraphics.pose().scale(BG_SCALE, BG_SCALE, 1.0f);
        Draw.tex(guiGraphics, bg, 0, 0, 0, 0, BG_WIDTH, BG_HEIGHT, BG_WIDTH, BG_HEIGHT);
        guiGraphics.pose().popPose();

        if (!recipeBookOpen) {
            Minecraft mc = Minecraft.getInstance();
            Player player = mc.player;
            // Without a client player the hook still cancels, so neither the vanilla background
            // nor the doll nor the Trinkets background is drawn this frame.
            if (player == null) {
                ci.cancel();
                return;
            }

            // Calculate doll position with offset
            int adjustedX = DOLL_X;
            int adjustedY = DOLL_Y;

            int baseLeft = x + scale(adjustedX);
            int baseTop = y + scale(adjustedY);
            baseLeft = x + scale(adjustedX);
            baseTop = y + scale(adjustedY);
            int baseRight = baseLeft + scale(DOLL_BOX_W);
            int baseBottom = baseTop + scale(DOLL_BOX_H);

            // The configured offsets move the doll box while its size stays fixed. An offset of 10
            // image pixels shifts the box by scale(737) - scale(727), which is 369 - 364 = 5
            // screen pixels.
            int dollOffsetX = InventoryProfileLayout.getDollOffsetX();
            int dollOffsetY = InventoryProfileLayout.getDollOffsetY();
            int left = x + scale(adjustedX + dollOffsetX);
            int top = y + scale(adjustedY + dollOffsetY);
            int right = left + scale(DOLL_BOX_W);
            int bottom = top + scale(DOLL_BOX_H);
            int scale = DOLL_SCALE;

            EntityPreview.render(guiGraphics, left, top, right, bottom, scale, 0.0625f, mouseX, mouseY, player);
        }
        // This runs whether or not the recipe book is open, after the custom background, so the
        // Trinkets background layers over it.
        TrinketsCompat.drawBackground(guiGraphics);
        // The hook cancels only after all custom drawing is done, so the vanilla inventory art
        // never renders on top of it.
        ci.cancel();
    }

    @Inject(method = "render(Lnet/minecraft/client/gui/GuiGraphics;IIF)V", at = @At("TAIL"))
    private void elvifen$renderCustomRecipeBook(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        if (!ElviFenConfigManager.useInventoryScreen()) return;
        // The custom recipe book draws at the tail of render, so it sits over the slots and items
        // that vanilla has already drawn.
        CustomInventoryRecipeBook.render((InventoryScreen) (Object) this, guiGraphics, mouseX, mouseY, partialTick);
    }

    @Inject(method = "render(Lnet/minecraft/client/gui/GuiGraphics;IIF)V", at = @At("TAIL"))
    private void elvifen$renderPlayerDetails(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        if (!ElviFenConfigManager.useInventoryScreen()) return;
        Minecraft mc = Minecraft.getInstance();
        Player player = mc.player;
        Level level = mc.level;
        // A missing player or level skips the whole panel, including the title.
        if (player == null || level == null) return;

        AbstractContainerScreenAccessor screenAccessor = (AbstractContainerScreenAccessor) this;
        int left = screenAccessor.elvifen$getLeftPos();
        int top = screenAccessor.elvifen$getTopPos();
        Font font = mc.font;

        TitleLayout.draw((InventoryScreen) (Object) this, guiGraphics, font, left, top);
        CustomInventoryRecipeBook.renderTitleEditorOverlay((InventoryScreen) (Object) this, guiGraphics);

        RecipeBookComponent component = RecipeBookAccess.get(this);
        // The open recipe book covers the right half, so the profile rows stop here while the
        // title drawn above remains.
        if (component != null && component.isVisible()) {
            return;
        }

        long dayTime = level.getDayTime();
        // The day number counts whole 24000-tick days from 1, while the clock is shifted 6000
        // ticks. The day therefore rolls over at 6:00 AM on the displayed clock: tick 24000 shows
        // 6:00 AM, Day 2.
        long day = dayTime / 24000L + 1L;
        int timeOfDay = (int) ((dayTime + 6000L) % 24000L);
        int hour24 = timeOfDay / 1000;
        // For example, dayTime 30500 gives timeOfDay 12500, hour24 12 and minute 500*60/1000 = 30.
        // Since hour12 0 becomes 12, the line reads "12:30 PM, Day 2".
        int minute = (timeOfDay % 1000) * 60 / 1000;
        int hour12 = hour24 % 12;
        if (hour12 == 0) hour12 = 12;
        String ampm = hour24 >= 12 ? "PM" : "AM";
        String timeLine = String.format("%d:%02d %s, Day %d", hour12, minute, ampm, day);

        // The profile bounds are image pixels that bound the text rows; the time row runs from 24
        // pixels inside the left edge to the right edge.
        int profileLeft = 416;
        int profileRight = 827;
        int timeBaseX = profileLeft + 24;
        int timeX = timeBaseX + InventoryProfileLayout.getTimeOffsetX();
        int timeY = TIME_Y + InventoryProfileLayout.getTimeOffsetY();
        String nameText = player.getName().getString();
        // The time is left-anchored and the player name right-anchored on one line. If the pair is
        // too wide, both shrink by the same factor with an 8 screen-pixel gap between them.
        drawFitRowLeftRight(guiGraphics, font, timeLine, nameText, left, top, timeX, profileRight, timeY, -1, 8);

        BlockPos pos = player.blockPosition();
        // With coordinates hidden, the left text is empty with width 0, so only the biome is
        // drawn, right-aligned at its offset edge.
        String coords = ElviFenConfigManager.get().hideCoordinates
            ? ""
            : String.format("XYZ: %d, %d, %d", pos.getX(), pos.getY(), pos.getZ());
        String biome = "Biome: " + getBiomeName(level, pos);
        int coordsBaseX = profileLeft + 24;
        int coordsX = coordsBaseX + InventoryProfileLayout.getCoordsOffsetX();
        int coordsY = COORDS_Y + InventoryProfileLayout.getCoordsOffsetY();
        int biomeRightX = profileRight + InventoryProfileLayout.getBiomeOffsetX();
        int biomeY = COORDS_Y + InventoryProfileLayout.getBiomeOffsetY();
        if (biomeY == coordsY) {
            drawFitRowLeftRight(guiGraphics, font, coords, biome, left, top, coordsX, biomeRightX, coordsY, -1, 8);
        } else {
            drawFitLeftBounded(guiGraphics, font, coords, left, top, coordsX, coordsY, -1, profileRight);
            drawFitRightBounded(guiGraphics, font, biome, left, top, biomeRightX, biomeY, -1, coordsBaseX);
        }

        String levelText = "Level " + player.experienceLevel;
        drawFitCenteredBounded(guiGraphics, font, levelText, left, top, profileLeft, profileRight, LEVEL_LABEL_Y, -1);
        // Clamping to at least 1 keeps the product and the displayed target non-zero. Progress is
        // capped at the needed amount: progress 0.5 of 17 rounds to 9.
        int needed = Math.max(1, player.getXpNeededForNextLevel());
        int currentXp = Math.min(needed, Math.round(player.experienceProgress * needed));
        drawText(guiGraphics, font, Integer.toString(currentXp), left, top, 444, LEVEL_LABEL_Y + 18, -1);
        drawRightText(guiGraphics, font, Integer.toString(needed), left, top, 826, LEVEL_LABEL_Y + 18, -1);
        drawXpBar(guiGraphics, left, top, XP_BAR_X, XP_BAR_Y, XP_BAR_W, XP_BAR_H, player.experienceProgress);

        renderArmorRow(guiGraphics, font, player, EquipmentSlot.HEAD, 0, left, top);
        renderArmorRow(guiGraphics, font, player, EquipmentSlot.CHEST, 1, left, top);
        renderArmorRow(guiGraphics, font, player, EquipmentSlot.LEGS, 2, left, top);
        renderArmorRow(guiGraphics, font, player, EquipmentSlot.FEET, 3, left, top);
    }

    /**
     * The vanilla screen title and labels are skipped only while the custom screen is on, because
     * TitleLayout draws the title instead.
     */
    @Inject(method = "renderLabels", at = @At("HEAD"), cancellable = true)
    private void elvifen$hideVanillaLabel(GuiGraphics guiGraphics, int mouseX, int mouseY, CallbackInfo ci) {
        if (!ElviFenConfigManager.useInventoryScreen()) return;
        ci.cancel();
    }

    /**
     * Draws one armor row: the item icon if present, a remaining/max durability string and a green
     * durability bar. Empty slots and undamageable items show "--" with an empty bar.
     */
    private static void renderArmorRow(GuiGraphics guiGraphics, Font font, Player player, EquipmentSlot slot, int index, int left, int top) {
        ItemStack stack = player.getItemBySlot(slot);
        int rowY = ARMOR_START_Y + index * ARMOR_ROW_H;

        if (!stack.isEmpty()) {
            guiGraphics.renderItem(stack, left + scale(ARMOR_ICON_X), top + scale(rowY));
        }

        String text = "--";
        float percent = 0f;
        if (!stack.isEmpty() && stack.isDamageableItem()) {
            int max = stack.getMaxDamage();
            // Remaining durability is clamped at 0. A piece with max 363 and damage 100 shows
            // "263/363" and fills about 72 percent of the bar.
            int remaining = Math.max(0, max - stack.getDamageValue());
            text = remaining + "/" + max;
            // The max > 0 check avoids a division by zero; percent then stays at 0.
            if (max > 0) {
                percent = remaining / (float) max;
            }
        }

        drawText(guiGraphics, font, text, left, top, ARMOR_TEXT_X, rowY + ARMOR_TEXT_Y_OFFSET, -1);
        // The bar is drawn in the background colour first, then the fill colour on top.
        drawBar(guiGraphics, left, top, ARMOR_BAR_X, rowY + ARMOR_BAR_Y_OFFSET, ARMOR_BAR_W, ARMOR_BAR_H, percent, 0xFF3A3A3A, 0xFF44C146);
    }

    /**
     * A background rectangle covers the whole bar, then a fill rectangle covers the clamped
     * fraction. With the armor width of 120 image pixels (60 on screen) and percent 0.724, the
     * fill is round(43.44) = 43 pixels; a rounded fill of 0 skips the second draw.
     */
    private static void drawBar(GuiGraphics guiGraphics, int left, int top, int x, int y, int w, int h, float percent, int bgColor, int fillColor) {
        int sx = left + scale(x);
        int sy = top + scale(y);
        int sw = scale(w);
        int sh = scale(h);
        guiGraphics.fill(sx, sy, sx + sw, sy + sh, bgColor);
        int fill = Math.round(sw * Math.max(0.0f, Math.min(1.0f, percent)));
        if (fill > 0) {
            guiGraphics.fill(sx, sy, sx + fill, sy + sh, fillColor);
        }
    }

    /**
     * The full-width fill sprite is drawn under a scissor as wide as the progress, so the sprite
     * is cropped at the fill edge rather than squeezed. The scissor must be disabled afterwards or
     * later drawing stays clipped.
     */
    private static void drawXpBar(GuiGraphics guiGraphics, int left, int top, int x, int y, int w, int h, float percent) {
        int sx = left + scale(x);
        int sy = top + scale(y);
        int sw = scale(w);
        int sh = scale(h);
        Draw.sprite(guiGraphics, XP_BAR_BG_SPRITE, sx, sy, sw, sh);
        int fill = Math.round(sw * Math.max(0.0f, Math.min(1.0f, percent)));
        if (fill > 0) {
            guiGraphics.enableScissor(sx, sy, sx + fill, sy + sh);
            Draw.sprite(guiGraphics, XP_BAR_FILL_SPRITE, sx, sy, sw, sh);
            guiGraphics.disableScissor();
        }
    }

    /**
     * Every text helper passes the colour through UiTheme.foreground and adds a drop shadow only
     * when the theme is not light.
     */
    private static void drawText(GuiGraphics guiGraphics, Font font, String text, int left, int top, int x, int y, int color) {
        guiGraphics.drawString(font, text, left + scale(x), top + scale(y), UiTheme.foreground(color), !UiTheme.light());
    }

    private static void drawRightText(GuiGraphics guiGraphics, Font font, String text, int left, int top, int rightX, int y, int color) {
        // Right alignment subtracts the full text width from the scaled right edge, so long text
        // extends leftwards without limit.
        int x = left + scale(rightX) - font.width(text);
        guiGraphics.drawString(font, text, x, top + scale(y), UiTheme.foreground(color), !UiTheme.light());
    }

    /**
     * Draws text left-anchored and shrinks it uniformly when it would pass rightBoundX. A reversed
     * or zero-width bound draws the text unscaled.
     */
    private static void drawFitLeftBounded(GuiGraphics guiGraphics, Font font, String text, int left, int top, int x, int y, int color, int rightBoundX) {
        int drawX = left + scale(x);
        int drawY = top + scale(y);
        int drawRight = left + scale(rightBoundX);
        int maxWidth = drawRight - drawX;
        if (maxWidth <= 0) {
            guiGraphics.drawString(font, text, drawX, drawY, UiTheme.foreground(color), !UiTheme.light());
            return;
        }
        int textWidth = font.width(text);
        if (textWidth <= maxWidth) {
            guiGraphics.drawString(font, text, drawX, drawY, UiTheme.foreground(color), !UiTheme.light());
            return;
        }
        // The factor is only reached when the text is wider than the space, so it is below 1. For
        // example, a width of 100 in a space of 80 scales by 0.8 about the text's top-left corner.
        float scale = (float) maxWidth / textWidth;
        scale = Math.min(1.0f, scale);
        guiGraphics.pose().pushPose();
        guiGraphics.pose().translate(drawX, drawY, 0);
        guiGraphics.pose().scale(scale, scale, 1.0f);
        guiGraphics.drawString(font, text, 0, 0, UiTheme.foreground(color), !UiTheme.light());
        guiGraphics.pose().popPose();
    }

    /**
     * Mirror of the left-bounded helper: the right edge stays fixed and the text shrinks towards
     * it so that its left end reaches no further than leftBoundX.
     */
    private static void drawFitRightBounded(GuiGraphics guiGraphics, Font font, String text, int left, int top, int rightX, int y, int color, int leftBoundX) {
        int drawRight = left + scale(rightX);
        int drawLeft = left + scale(leftBoundX);
        int maxWidth = drawRight - drawLeft;
        if (maxWidth <= 0) {
            drawRightText(guiGraphics, font, text, left, top, rightX, y, color);
            return;
        }
        int textWidth = font.width(text);
        if (textWidth <= maxWidth) {
            drawRightText(guiGraphics, font, text, left, top, rightX, y, color);
            return;
        }
        float scale = Math.min(1.0f, (float) maxWidth / textWidth);
        // The drawn width is rounded so that the scaled text ends on the same right edge as
        // unscaled text would.
        int scaledWidth = Math.round(textWidth * scale);
        int drawX = drawRight - scaledWidth;
        int drawY = top + scale(y);
        guiGraphics.pose().pushPose();
        guiGraphics.pose().translate(drawX, drawY, 0);
        guiGraphics.pose().scale(scale, scale, 1.0f);
        guiGraphics.drawString(font, text, 0, 0, UiTheme.foreground(color), !UiTheme.light());
        guiGraphics.pose().popPose();
    }

    /**
     * Fits two texts on one line between leftX and rightX with at least gap screen pixels between
     * them. The gap is compared directly with font widths, not converted from image pixels.
     */
    private static void drawFitRowLeftRight(GuiGraphics guiGraphics, Font font, String leftText, String rightText, int left, int top, int leftX, int rightX, int y, int color, int gap) {
        int drawLeft = left + scale(leftX);
        int drawRight = left + scale(rightX);
        int available = drawRight - drawLeft;
        int leftWidth = font.width(leftText);
        int rightWidth = font.width(rightText);
        // Bounds that are reversed or touching fall back to drawing both texts unscaled, which may
        // overlap.
        if (available <= 0) {
            guiGraphics.drawString(font, leftText, drawLeft, top + scale(y), UiTheme.foreground(color), !UiTheme.light());
            drawRightText(guiGraphics, font, rightText, left, top, rightX, y, color);
            return;
        }

        float scaleLeft = 1.0f;
        float scaleRight = 1.0f;
        if (leftWidth + rightWidth + gap > available) {
            // Both sides share one factor, so their relative sizes are kept. For example, with 194
            // pixels available, widths 120 and 90, and a gap of 8, the factor is 186/210, about
            // 0.89. If available is at or below the gap, the factor is zero or negative and
            // neither text is drawn.
            float scale = (float) (available - gap) / (float) (leftWidth + rightWidth);
            scaleLeft = scale;
            scaleRight = scale;
        }

        drawScaledLeft(guiGraphics, font, leftText, drawLeft, top + scale(y), color, scaleLeft);
        drawScaledRight(guiGraphics, font, rightText, drawRight, top + scale(y), color, scaleRight);
    }

    private static void drawScaledLeft(GuiGraphics guiGraphics, Font font, String text, int drawX, int drawY, int color, float scale) {
        // A factor of 1 or more draws unscaled text, and a factor of 0 or less draws nothing.
        if (scale >= 1.0f) {
            guiGraphics.drawString(font, text, drawX, drawY, UiTheme.foreground(color), !UiTheme.light());
            return;
        }
        if (scale <= 0.0f) {
            return;
        }
        guiGraphics.pose().pushPose();
        guiGraphics.pose().translate(drawX, drawY, 0);
        guiGraphics.pose().scale(scale, scale, 1.0f);
        guiGraphics.drawString(font, text, 0, 0, UiTheme.foreground(color), !UiTheme.light());
        guiGraphics.pose().popPose();
    }

    private static void drawScaledRight(GuiGraphics guiGraphics, Font font, String text, int drawRight, int drawY, int color, float scale) {
        if (scale >= 1.0f) {
            int drawX = drawRight - font.width(text);
            guiGraphics.drawString(font, text, drawX, drawY, UiTheme.foreground(color), !UiTheme.light());
            return;
        }
        if (scale <= 0.0f) {
            return;
        }
        // The scaled width is rounded to whole pixels, so the right edge can land a pixel off the
        // unscaled position.
        int scaledWidth = Math.round(font.width(text) * scale);
        int drawX = drawRight - scaledWidth;
        guiGraphics.pose().pushPose();
        guiGraphics.pose().translate(drawX, drawY, 0);
        guiGraphics.pose().scale(scale, scale, 1.0f);
        guiGraphics.drawString(font, text, 0, 0, UiTheme.foreground(color), !UiTheme.light());
        guiGraphics.pose().popPose();
    }

    private static void drawCenteredText(GuiGraphics guiGraphics, Font font, String text, int left, int top, int leftX, int rightX, int y, int color) {
        int areaLeft = left + scale(leftX);
        int areaRight = left + scale(rightX);
        // Centring uses integer division; text wider than the area starts left of areaLeft.
        int x = areaLeft + (areaRight - areaLeft - font.width(text)) / 2;
        guiGraphics.drawString(font, text, x, top + scale(y), UiTheme.foreground(color), !UiTheme.light());
    }

    /**
     * This is the centred variant used for the level label. Between image x 416 and 827 the area
     * is scale(827) - scale(416) = 414 - 208 = 206 screen pixels; text up to that width is centred
     * unscaled, and wider text shrinks and stays centred.
     */
    private static void drawFitCenteredBounded(GuiGraphics guiGraphics, Font font, String text, int left, int top, int leftX, int rightX, int y, int color) {
        int areaLeft = left + scale(leftX);
        int areaRight = left + scale(rightX);
        int maxWidth = areaRight - areaLeft;
        if (maxWidth <= 0) {
            guiGraphics.drawString(font, text, areaLeft, top + scale(y), UiTheme.foreground(color), !UiTheme.light());
            return;
        }

        int textWidth = font.width(text);
        if (textWidth <= maxWidth) {
            drawCenteredText(guiGraphics, font, text, left, top, leftX, rightX, y, color);
            return;
        }

        float scale = Math.min(1.0f, (float) maxWidth / textWidth);
        int scaledWidth = Math.round(textWidth * scale);
        int drawX = areaLeft + (maxWidth - scaledWidth) / 2;
        int drawY = top + scale(y);
        guiGraphics.pose().pushPose();
        guiGraphics.pose().translate(drawX, drawY, 0);
        guiGraphics.pose().scale(scale, scale, 1.0f);
        guiGraphics.drawString(font, text, 0, 0, UiTheme.foreground(color), !UiTheme.light());
        guiGraphics.pose().popPose();
    }

    /**
     * Converts image pixels to screen pixels with Math.round, so halves round up: 727 becomes 364
     * and 827 becomes 414. Summing scaled parts can therefore differ by one from scaling a sum.
     */
    private static int scale(int value) {
        return Math.round(value * BG_SCALE);
    }


    /**
     * The namespace is dropped, and each underscore-separated word of the key path is capitalised,
     * so dark_forest becomes "Dark Forest". Empty pieces from doubled underscores are skipped, and
     * a biome holder without a key gives "Unknown".
     */
    private static String getBiomeName(Level level, BlockPos pos) {
        ResourceKey<Biome> key = level.getBiome(pos).unwrapKey().orElse(null);
        if (key == null) return "Unknown";
        String path = key.location().getPath();
        String[] parts = path.split("_");
        StringBuilder out = new StringBuilder();
        for (String part : parts) {
            if (part.isEmpty()) continue;
            if (out.length() > 0) out.append(" ");
            out.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        return out.toString();
    }
}
