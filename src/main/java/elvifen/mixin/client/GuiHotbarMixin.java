/*
 * Restyles the hotbar drawn by Gui.renderItemHotbar when the hotbar option is on. Layout constants
 * are swapped so the game sizes the bar for the new sprite, and the bar and selection blits are
 * redirected to double-resolution sprites drawn at half scale. Offhand sprites are swapped and
 * pushed outward, and each slot item is redrawn at a position computed here. The selection frame
 * glides toward the selected slot using per-instance state carried between frames. A tail hook
 * under its own option draws worn armour in a sliced row beside the bar. Each hook reads the
 * config on every call, so a toggle applies from the next frame.
 */
package elvifen.mixin.client;

import java.util.ArrayList;
import java.util.List;

import elvifen.compat.Draw;
import elvifen.compat.Tex;
import elvifen.config.ElviFenConfigManager;
import elvifen.util.ArmorRowExtent;
import elvifen.util.HotbarGeometry;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

@Mixin(Gui.class)
public class GuiHotbarMixin {
    /**
     * Shadowed only so resizeOffhand can tell the game's two offhand sprites apart from every
     * other blitSprite argument.
     */
    @Shadow
    @Final
    private static ResourceLocation HOTBAR_OFFHAND_LEFT_SPRITE;

    @Shadow
    @Final
    private static ResourceLocation HOTBAR_OFFHAND_RIGHT_SPRITE;

    @Unique
    private static final ResourceLocation ELVIFEN$OFFHAND_LEFT = Tex.id("elvifen:hud/hotbar_offhand_left");
    @Unique
    private static final ResourceLocation ELVIFEN$OFFHAND_RIGHT = Tex.id("elvifen:hud/hotbar_offhand_right");
    @Unique
    private static final ResourceLocation ELVIFEN$HOTBAR = Tex.id("elvifen:hud/hotbar");
    @Unique
    private static final ResourceLocation ELVIFEN$HOTBAR_SELECTION = Tex.id("elvifen:hud/hotbar_selection");

    /**
     * The custom sprites are authored at twice GUI resolution and drawn through a 0.5 pose scale,
     * so the 352x59 sheet covers 176x29.5 GUI units.
     */
    private static final float HOTBAR_SCALE = 0.5f;

    private static final int HOTBAR_TEX_WIDTH = 352;
    private static final int HOTBAR_TEX_HEIGHT = 59;
    private static final float HOTBAR_WIDTH = HOTBAR_TEX_WIDTH * HOTBAR_SCALE;
    private static final float HOTBAR_HEIGHT = HOTBAR_TEX_HEIGHT * HOTBAR_SCALE;
    private static final int HOTBAR_WIDTH_INT = HotbarGeometry.WIDTH_INT;
    private static final int HOTBAR_HEIGHT_INT = HotbarGeometry.HEIGHT_INT;

    /**
     * The 39-pixel selection sprite covers 19.5 GUI units, so SELECTION_SCALE works out to 0.5.
     */
    private static final float SELECTION_SIZE = 39f * HOTBAR_SCALE;
    private static final int SELECTION_SPRITE_SIZE = 39;
    private static final float SELECTION_OVERLAP = 0.75f;
    private static final float SELECTION_START_OFFSET = 3f;
    private static final float SELECTION_SPACING = 18.75f;
    private static final float SELECTION_SCALE = SELECTION_SIZE / SELECTION_SPRITE_SIZE;

    private static final int HOTBAR_ITEM_Y_SHIFT = 0;

    /**
     * Fraction of the remaining gap closed per second of frame time; see elvifen$updateSelectionX.
     */
    private static final float SELECTION_LERP_SPEED = 12.0f;
    /**
     * The selected slot's item is drawn 15% larger, grown about its own centre.
     */
    private static final float SELECTED_ITEM_SCALE = 1.15f;

    private static final int OFFHAND_TARGET_WIDTH = 51;
    private static final int OFFHAND_TARGET_HEIGHT = 59;
    /**
     * Math.round rounds .5 upward, so the offhand sprite is 26 wide (from 25.5) and 30 tall (from
     * 29.5).
     */
    private static final int OFFHAND_WIDTH = Math.round((OFFHAND_TARGET_WIDTH) * HOTBAR_SCALE);
    private static final int OFFHAND_HEIGHT = Math.round((OFFHAND_TARGET_HEIGHT) * HOTBAR_SCALE);
    /**
     * Offhand sprites move 22 units away from the bar. Because they are 30 tall rather than
     * OFFHAND_BASE_HEIGHT, they are also lifted 30 - 24 = 6 units so their bottom edge stays put.
     */
    private static final int OFFHAND_SHIFT_X = 22;
    private static final int OFFHAND_BASE_HEIGHT = 24;

    @Unique
    private static boolean elvifen$hud() {
        return ElviFenConfigManager.useHotbar();
    }

    // Used by the armor row (not controlled by the hotbar-only HUD toggle).
    @Unique
    private static boolean elvifen$armorRow() {
        return ElviFenConfigManager.useArmorRow();
    }

    /**
     * NaN marks "no position yet", so the first frame snaps straight to the target; after that the
     * value persists on the Gui instance between frames.
     */
    @Unique
    private float elvifen$selectionX = Float.NaN;
    @Unique
    private long elvifen$selectionUpdateNs = 0L;

    /**
     * Armor-row sheet: 352x59 at full resolution, drawn at half scale as a left
     * cap, one middle cell per extra piece, and a right cap.
     */
    @Unique
    private static final ResourceLocation ELVIFEN$ARMOR_ROW_TEX = Tex.id("elvifen:textures/gui/sprites/hud/hotbar.png");
    /**
     * Widths in full-resolution texture pixels of the left cap, each repeated middle cell and the
     * right cap cut from the armour sheet.
     */
    private static final int ARMOR_LEFT_W = 41;
    private static final int ARMOR_MID_W = 37;
    private static final int ARMOR_RIGHT_W = 11;

    /**
     * Gap in GUI units between the hotbar edge and the armour row.
     */
    private static final int ARMOR_ROW_GAP = 22;

    /**
     * Every 182 in renderItemHotbar is replaced, not one particular use, so the game's layout
     * arithmetic follows the new width.
     */
    @ModifyConstant(method = "renderItemHotbar", constant = @Constant(intValue = 182))
    private int elvifen$hotbarWidth(int original) {
        return elvifen$hud() ? HOTBAR_WIDTH_INT : original;
    }

    @ModifyConstant(method = "renderItemHotbar", constant = @Constant(intValue = 91))
    private int elvifen$hotbarHalfWidth(int original) {
        return elvifen$hud() ? HOTBAR_WIDTH_INT / 2 : original;
    }

    /**
     * Keeps the one-unit offset from the half width that the game's 90 has against 91.
     */
    @ModifyConstant(method = "renderItemHotbar", constant = @Constant(intValue = 90))
    private int elvifen$hotbarSlotStart(int original) {
        return elvifen$hud() ? HOTBAR_WIDTH_INT / 2 - 1 : original;
    }

    @ModifyConstant(method = "renderItemHotbar", constant = @Constant(intValue = 22))
    private int elvifen$hotbarHeight(int original) {
        return elvifen$hud() ? HOTBAR_HEIGHT_INT : original;
    }

    /**
     * Only the first blitSprite call in renderItemHotbar is taken, and require = 0 lets the game
     * load if that call is absent. When the option is off, the call is forwarded with its
     * arguments unchanged.
     */
    @Redirect(
        method = "renderItemHotbar",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/gui/GuiGraphics;blitSprite(Lnet/minecraft/resources/ResourceLocation;IIII)V",
            ordinal = 0
        ),
        require = 0
    )
    private void elvifen$renderScaledHotbar(GuiGraphics guiGraphics, ResourceLocation sprite, int x, int y, int width, int height) {
        if (!elvifen$hud()) {
            Draw.sprite(guiGraphics, sprite, x, y, width, height);
            return;
        }

        // Position comes from the screen size, not from x and y. For a 427x240 GUI, baseX = 213.5
        // - 88 = 125.5 and baseY = 210.5; 88 is half of the 176-unit drawn width.
        float baseX = guiGraphics.guiWidth() / 2.0F - HOTBAR_WIDTH / 2;
        float baseY = guiGraphics.guiHeight() - HOTBAR_HEIGHT;

        guiGraphics.pose().pushPose();
        // Inside the 0.5 scale, coordinates are doubled before drawing, so 125.5 becomes 251 and
        // lands back on 125.5 on screen.
        guiGraphics.pose().scale(HOTBAR_SCALE, HOTBAR_SCALE, 1.0f);
        Draw.sprite(
            guiGraphics,
            ELVIFEN$HOTBAR,
            Math.round(baseX / HOTBAR_SCALE),
            Math.round(baseY / HOTBAR_SCALE),
            HOTBAR_TEX_WIDTH,
            HOTBAR_TEX_HEIGHT
        );
        guiGraphics.pose().popPose();
    }

    @Redirect(
        method = "renderItemHotbar",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/gui/GuiGraphics;blitSprite(Lnet/minecraft/resources/ResourceLocation;IIII)V",
            ordinal = 1
        ),
        require = 0
    )
    private void elvifen$renderScaledSelection(GuiGraphics guiGraphics, ResourceLocation sprite, int x, int y, int width, int height) {
        if (!elvifen$hud()) {
            Draw.sprite(guiGraphics, sprite, x, y, width, height);
            return;
        }

        float hotbarLeft = guiGraphics.guiWidth() / 2.0F - HOTBAR_WIDTH / 2;
        float hotbarTop = guiGraphics.guiHeight() - HOTBAR_HEIGHT;

        float baseX = hotbarLeft - 1;
        // The game's x is turned back into a slot index on a 20-unit pitch. With hotbarLeft 125.5,
        // an x of 185 gives round(60.5 / 20) = 3 and a target of 125.5 + 3 + 3 * 18.75 = 184.75.
        int slot = Math.round((x - baseX) / 20.0F);
        float targetX = hotbarLeft + SELECTION_START_OFFSET + slot * SELECTION_SPACING;
        // The frame is drawn at the eased position, not at the target, which makes it slide
        // between slots.
        float selectionX = elvifen$updateSelectionX(targetX);

        float selectionY = hotbarTop + SELECTION_START_OFFSET;

        guiGraphics.pose().pushPose();
        guiGraphics.pose().translate(selectionX, selectionY, 0.0f);
        guiGraphics.pose().scale(SELECTION_SCALE, SELECTION_SCALE, 1.0f);
        Draw.sprite(
            guiGraphics,
            ELVIFEN$HOTBAR_SELECTION,
            0,
            0,
            SELECTION_SPRITE_SIZE,
            SELECTION_SPRITE_SIZE
        );
        guiGraphics.pose().popPose();
    }

    /**
     * Runs for every blitSprite call in renderItemHotbar but returns early unless the sprite is
     * one of the two offhand sprites. For those it swaps the sprite and rewrites all four geometry
     * arguments.
     */
    @ModifyArgs(
        method = "renderItemHotbar",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/gui/GuiGraphics;blitSprite(Lnet/minecraft/resources/ResourceLocation;IIII)V"
        ),
        require = 0
    )
    private void elvifen$resizeOffhand(Args args) {
        if (!elvifen$hud()) {
            return;
        }

        final int spriteIdx = 0;
        final int xIdx = 1;
        final int yIdx = 2;
        final int wIdx = 3;
        final int hIdx = 4;

        ResourceLocation sprite = args.get(spriteIdx);
        boolean left = sprite.equals(HOTBAR_OFFHAND_LEFT_SPRITE);
        boolean right = sprite.equals(HOTBAR_OFFHAND_RIGHT_SPRITE);
        if (!left && !right) {
            return;
        }

        int x = args.get(xIdx);
        int y = args.get(yIdx);
        int yOffset = OFFHAND_HEIGHT - OFFHAND_BASE_HEIGHT;

        args.set(spriteIdx, left ? ELVIFEN$OFFHAND_LEFT : ELVIFEN$OFFHAND_RIGHT);
        // Left offhand moves further left and right offhand further right, keeping clear of the
        // wider bar.
        args.set(xIdx, left ? x - OFFHAND_SHIFT_X : x + OFFHAND_SHIFT_X);
        args.set(yIdx, y - yOffset);
        args.set(wIdx, OFFHAND_WIDTH);
        args.set(hIdx, OFFHAND_HEIGHT);
    }

    /**
     * Every hotbar and offhand item passes through here. Items always reach the game's slot
     * renderer through GuiAccessor, only with changed coordinates and pose.
     */
    @Redirect(
        method = "renderItemHotbar",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/gui/Gui;renderSlot(Lnet/minecraft/client/gui/GuiGraphics;IILnet/minecraft/client/DeltaTracker;Lnet/minecraft/world/entity/player/Player;Lnet/minecraft/world/item/ItemStack;I)V"
        )
    )
    private void elvifen$renderHotbarSlot(
        Gui instance,
        GuiGraphics guiGraphics,
        int x,
        int y,
        DeltaTracker deltaTracker,
        Player player,
        ItemStack stack,
        int seed
    ) {
        // Option off: the slot is drawn exactly where the game asked.
        if (!elvifen$hud()) {
            ((GuiAccessor) instance).elvifen$renderSlot(
                guiGraphics,
                x,
                y,
                deltaTracker,
                player,
                stack,
                seed
            );
            return;
        }

        int centerX = guiGraphics.guiWidth() / 2;
        float hotbarLeft = centerX - HOTBAR_WIDTH / 2;
        float hotbarTop = guiGraphics.guiHeight() - HOTBAR_HEIGHT;
        // Recover the slot index from the x position vanilla passed in.
        int baseX = centerX - HOTBAR_WIDTH_INT / 2 + 2;
        int slot = Math.round((x - baseX) / 20.0F);
        // The offhand test compares object identity with the offhand stack. Any recovered slot
        // outside 0..8 is also treated as the offhand.
        boolean isOffhand = stack == player.getOffhandItem() || slot < 0 || slot > 8;

        float itemX;
        float itemY;

        if (isOffhand) {
            boolean offhandLeft = player.getMainArm().getOpposite() == HumanoidArm.LEFT;
            // The left offhand sprite starts 91 + 29 + 22 = 142 left of centre, and the right one
            // starts 91 + 22 = 113 right of centre.
            float spriteLeftX = offhandLeft ? (float) (centerX - 91 - 29 - OFFHAND_SHIFT_X) : centerX + 91 + OFFHAND_SHIFT_X;
            float selectionY = hotbarTop + SELECTION_START_OFFSET;
            float baseOffset = offhandLeft ? 3.0F : 10.0F;
            // The offset is scaled by 26/29: a left base of 3 rounds to 3 and a right base of 10
            // to 9. With sideAdjust the item sits 8 units into a left sprite and 2 units into a
            // right one.
            float scaledOffset = Math.round(baseOffset * (OFFHAND_WIDTH / 29.0F));
            float sideAdjust = offhandLeft ? 5.0F : -7.0F;
            itemX = spriteLeftX + scaledOffset + sideAdjust;
            // Works out to hotbarTop + 5.75, matching the selection frame's top plus a small
            // inset.
            itemY = selectionY + 1.75f + 1.0f;
        } else if (slot >= 0 && slot <= 8) {
            itemX = HotbarGeometry.itemX(slot, guiGraphics.guiWidth());
            itemY = HotbarGeometry.itemY(guiGraphics.guiHeight());
        } else {
            itemX = x;
            itemY = y + HOTBAR_ITEM_Y_SHIFT;
        }

        int selectedSlot = player.getInventory().selected;

        // An offhand item is enlarged too if its recovered slot equals the selected index.
        if (slot == selectedSlot) {
            float centerItemX = itemX + 8.0f;
            float centerItemY = itemY + 8.0f;
            guiGraphics.pose().pushPose();
            // Translating to the item centre, scaling, then drawing at -8,-8 grows the 16-unit
            // item evenly about its centre instead of toward the lower right.
            guiGraphics.pose().translate(centerItemX, centerItemY, 0.0f);
            guiGraphics.pose().scale(SELECTED_ITEM_SCALE, SELECTED_ITEM_SCALE, 1.0f);
            ((GuiAccessor) instance).elvifen$renderSlot(
                guiGraphics,
                -8,
                -8,
                deltaTracker,
                player,
                stack,
                seed
            );
            guiGraphics.pose().popPose();
        } else {
            ((GuiAccessor) instance).elvifen$renderSlot(
                guiGraphics,
                Math.round(itemX),
                Math.round(itemY),
                deltaTracker,
                player,
                stack,
                seed
            );
        }
    }

    /**
     * Draws the equipped armour in a row beside the hotbar, on the side
     * opposite the offhand, when the armor row option is enabled.
     */
    @Inject(method = "renderItemHotbar", at = @At("TAIL"))
    private void elvifen$renderArmorRow(GuiGraphics guiGraphics, DeltaTracker deltaTracker, CallbackInfo ci) {
        // Controlled by the armour-row option alone, so the row can appear over the game's own
        // hotbar.
        if (!elvifen$armorRow()) {
            return;
        }

        Player player = Minecraft.getInstance().player;
        if (player == null) {
            return;
        }

        // Pieces are gathered head to feet with empty slots skipped, so n runs from 1 to 4 and
        // sets how many cells are drawn.
        List<ItemStack> equipped = new ArrayList<>(4);
        for (EquipmentSlot piece : new EquipmentSlot[] { EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET }) {
            ItemStack stack = player.getItemBySlot(piece);
            if (!stack.isEmpty()) {
                equipped.add(stack);
            }
        }
        if (equipped.isEmpty()) {
            return;
        }

        // True when the offhand is not on the left, which puts the row on the side opposite the
        // offhand.
        boolean armorLeft = player.getMainArm().getOpposite() != HumanoidArm.LEFT;
        int n = equipped.size();
        // With all four pieces this is 41 + 3 * 37 + 11 = 163 texture pixels, or 81.5 GUI units on
        // screen.
        int rowWidthFull = ARMOR_LEFT_W + ARMOR_MID_W * (n - 1) + ARMOR_RIGHT_W;
        int centerX = guiGraphics.guiWidth() / 2;
        int halfWidth = HOTBAR_WIDTH_INT / 2;
        float rowTop = guiGraphics.guiHeight() - HOTBAR_HEIGHT;
        // On the left side the row's right edge ends ARMOR_ROW_GAP units from the hotbar. On the
        // right side its left edge starts the same distance away.
        float rowLeft = armorLeft ? centerX - halfWidth - ARMOR_ROW_GAP - rowWidthFull * HOTBAR_SCALE
            : centerX + halfWidth + ARMOR_ROW_GAP;
        // Converted to doubled coordinates for drawing inside the 0.5 scale below.
        int xFull = Math.round(rowLeft / HOTBAR_SCALE);
        int yFull = Math.round(rowTop / HOTBAR_SCALE);

        // Publish the row's on-screen width and side.
        ArmorRowExtent.publish(rowWidthFull * HOTBAR_SCALE, armorLeft);

        guiGraphics.pose().pushPose();
        guiGraphics.pose().scale(HOTBAR_SCALE, HOTBAR_SCALE, 1.0f);
        // Left cap: the first 41 columns of the sheet.
        Draw.tex(guiGraphics, ELVIFEN$ARMOR_ROW_TEX, xFull, yFull, 0, 0, ARMOR_LEFT_W, HOTBAR_TEX_HEIGHT, HOTBAR_TEX_WIDTH, HOTBAR_TEX_HEIGHT);
        for (int k = 1; k < n; k++) {
            // Each extra piece adds a middle cell cut from columns 41 to 78 of the sheet, placed
            // end to end after the left cap.
            Draw.tex(guiGraphics, ELVIFEN$ARMOR_ROW_TEX, xFull + ARMOR_LEFT_W + (k - 1) * ARMOR_MID_W, yFull, ARMOR_LEFT_W, 0, ARMOR_MID_W, HOTBAR_TEX_HEIGHT, HOTBAR_TEX_WIDTH, HOTBAR_TEX_HEIGHT);
        }
        // Right cap: the last 11 columns, starting at 352 - 11 = 341.
        Draw.tex(
            guiGraphics,
            ELVIFEN$ARMOR_ROW_TEX,
            xFull + ARMOR_LEFT_W + (n - 1) * ARMOR_MID_W,
            yFull,
            HOTBAR_TEX_WIDTH - ARMOR_RIGHT_W,
            0,
            ARMOR_RIGHT_W,
            HOTBAR_TEX_HEIGHT,
            HOTBAR_TEX_WIDTH,
            HOTBAR_TEX_HEIGHT
        );
        guiGraphics.pose().popPose();

        // Items are drawn half a pixel to the left to line up with the row cells.
        float itemY = rowTop + SELECTION_START_OFFSET + 1.75f;
        guiGraphics.pose().pushPose();
        guiGraphics.pose().translate(-0.5f, 0f, 0f);
        for (int k = 0; k < n; k++) {
            // On the left side the list is walked backwards, so in both layouts the helmet lands
            // in the cell nearest the hotbar.
            ItemStack stack = equipped.get(armorLeft ? n - 1 - k : k);
            // Full-resolution x of the cell's centre.
            float cellCenterFull = k == 0 ? 25.5f : 63.0f + (k - 1) * ARMOR_MID_W;
            ((GuiAccessor) this).elvifen$renderSlot(
                guiGraphics,
                Math.round(rowLeft + cellCenterFull * HOTBAR_SCALE - 8f),
                Math.round(itemY),
                deltaTracker,
                player,
                stack,
                k
            );
        }
        guiGraphics.pose().popPose();
    }

    /**
     * Exponential easing tied to wall-clock time. It is called once per frame from the selection
     * redirect and updates the position kept on this instance.
     */
    @Unique
    private float elvifen$updateSelectionX(float targetX) {
        long now = System.nanoTime();
        // The timestamp check also covers the first call, so a fresh instance snaps to the target.
        if (Float.isNaN(elvifen$selectionX) || elvifen$selectionUpdateNs == 0L) {
            elvifen$selectionX = targetX;
            elvifen$selectionUpdateNs = now;
            return elvifen$selectionX;
        }
        float dt = (now - elvifen$selectionUpdateNs) / 1_000_000_000.0f;
        // At 60 frames per second t is about 0.2, so the frame covers a fifth of the remaining
        // gap. Any pause of 1/12 second or longer clamps t to 1 and snaps it to the target.
        float t = Math.min(1.0f, dt * SELECTION_LERP_SPEED);
        elvifen$selectionX += (targetX - elvifen$selectionX) * t;
        elvifen$selectionUpdateNs = now;
        return elvifen$selectionX;
    }
}
