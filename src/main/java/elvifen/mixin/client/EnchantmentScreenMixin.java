/*
 * Replaces the enchanting-table screen's background and entry drawing when ContainerFeatures
 * enables it for this screen. The background hook resizes and recenters the container to a
 * half-scale 212×236 frame, draws the texture, then draws the three entries at positions shifted
 * by EnchantmentEntryLayout offsets and optional size overrides. The render tail adds the numeric
 * cost, while the hover redirect and click hook test the same shifted rectangles so highlighting
 * and clicks match what is drawn. A hover counter, reset at the start of every render, maps
 * successive isHovering calls to entries 0, 1 and 2 in order.
 */
package elvifen.mixin.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import elvifen.compat.ARGB;
import elvifen.compat.Draw;
import elvifen.compat.PlayerState;
import elvifen.compat.Tex;
import elvifen.compat.input.MouseButtonEvent;
import elvifen.util.ContainerFeatures;
import elvifen.util.EnchantmentEntryLayout;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.EnchantmentNames;
import net.minecraft.client.gui.screens.inventory.EnchantmentScreen;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.item.enchantment.Enchantment;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// elvifen: draws the enchanting table on a larger half-scaled background with movable entries
@Mixin(EnchantmentScreen.class)
public class EnchantmentScreenMixin {

    /**
     * Texture drawn at its native 424×472 size under BG_SCALE, so it lands on screen as 212×236.
     */
    private static final ResourceLocation ENCHANT_BG =
            Tex.id("minecraft:textures/gui/container/enchantbg.png");



    /**
     * These reference the target class's own sprite ids, so the custom entries draw with exactly
     * the sprites the vanilla screen uses.
     */
    @Shadow @Final private static ResourceLocation ENCHANTMENT_SLOT_DISABLED_SPRITE;
    @Shadow @Final private static ResourceLocation ENCHANTMENT_SLOT_HIGHLIGHTED_SPRITE;
    @Shadow @Final private static ResourceLocation ENCHANTMENT_SLOT_SPRITE;
    /**
     * Indexed by entry number in renderCustomEntries, so each array must hold at least three
     * elements.
     */
    @Shadow @Final private static ResourceLocation[] ENABLED_LEVEL_SPRITES;
    @Shadow @Final private static ResourceLocation[] DISABLED_LEVEL_SPRITES;


    /**
     * Width in texture pixels; times BG_SCALE gives the on-screen image width of 212.
     */
    private static final int BG_WIDTH = 424;


    /**
     * Height in texture pixels; times BG_SCALE gives the on-screen image height of 236.
     */
    private static final int BG_HEIGHT = 472;

    private static final float BG_SCALE = 0.5f;

    @Unique
    private int elvifen$entryIndex = 0;
    @Unique
    private int elvifen$currentEntryIndex = 0;
    /**
     * Counts isHovering calls within one render pass; reset at render HEAD and read by
     * elvifen$redirectHover to pick the entry for each call.
     */
    @Unique
    private int elvifen$hoverIndex = 0;

    /**
     * Runs before vanilla renderBg. When enabled it rewrites the container size and position,
     * draws the background and entries, then cancels so vanilla's background is skipped; when
     * disabled it returns and vanilla runs unchanged.
     */
    @Inject(method = "renderBg(Lnet/minecraft/client/gui/GuiGraphics;FII)V", at = @At("HEAD"), cancellable = true)
    private void elvifen$renderCustomBackground(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY, CallbackInfo ci) {
        if (!ContainerFeatures.enabled(this)) {
            return;
        }
        elvifen$entryIndex = 0;
        elvifen$currentEntryIndex = 0;

        EnchantmentScreen screen = (EnchantmentScreen)(Object)this;
        AbstractContainerScreenAccessor container = (AbstractContainerScreenAccessor)this;


        // Math.round(424 × 0.5) = 212 and Math.round(472 × 0.5) = 236.
        int scaledWidth = Math.round(BG_WIDTH * BG_SCALE);
        int scaledHeight = Math.round(BG_HEIGHT * BG_SCALE);


        // Integer division floors the centering; for example, a 480-wide screen gives (480 - 212)
        // / 2 = 134.
        int newLeftPos = (screen.width - scaledWidth) / 2;
        int newTopPos = (screen.height - scaledHeight) / 2;


        // Written back on every background pass because the entry drawing, the cost overlay and
        // the click hook all read leftPos and topPos, so these must be set before
        // elvifen$renderCustomEntries runs.
        container.elvifen$setImageWidth(scaledWidth);
        container.elvifen$setImageHeight(scaledHeight);


        container.elvifen$setLeftPos(newLeftPos);
        container.elvifen$setTopPos(newTopPos);


        // The push/pop confines the scale to the texture, so the entries drawn afterwards use
        // unscaled screen coordinates.
        guiGraphics.pose().pushPose();
        guiGraphics.pose().translate(newLeftPos, newTopPos, 0);
        guiGraphics.pose().scale(BG_SCALE, BG_SCALE, 1.0f);
        Draw.tex(guiGraphics, ENCHANT_BG, 0, 0, 0.0F, 0.0F, BG_WIDTH, BG_HEIGHT, BG_WIDTH, BG_HEIGHT);
        guiGraphics.pose().popPose();

        // Drawn after the background so the entry sprites sit on top of it.
        elvifen$renderCustomEntries(guiGraphics, mouseX, mouseY);
        ci.cancel();
    }



    /**
     * Resets the counter before the body of render makes its redirected isHovering calls.
     */
    @Inject(method = "render(Lnet/minecraft/client/gui/GuiGraphics;IIF)V", at = @At("HEAD"))
    private void elvifen$resetHoverIndex(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        elvifen$hoverIndex = 0;
    }

    /**
     * Runs after vanilla render finishes, so the cost numbers are drawn over everything render
     * drew.
     */
    @Inject(method = "render(Lnet/minecraft/client/gui/GuiGraphics;IIF)V", at = @At("TAIL"))
    private void elvifen$renderEntryLevelsOverlay(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        if (!ContainerFeatures.enabled(this)) {
            return;
        }

        AbstractContainerScreenAccessor container = (AbstractContainerScreenAccessor) this;
        EnchantmentMenu menu = (EnchantmentMenu)(Object) container.elvifen$getMenu();
        Player player = Minecraft.getInstance().player;
        // Without a player this is false, and canAfford below then also stays false.
        boolean creative = player != null && PlayerState.infinite(player);
        int lapis = menu.getGoldCount();

        int leftPos = container.elvifen$getLeftPos();
        int topPos = container.elvifen$getTopPos();

        int overrideW = EnchantmentEntryLayout.getWidthOverride();
        int overrideH = EnchantmentEntryLayout.getHeightOverride();
        // Entry size defaults to 108×19 unless an override is positive; zero or negative overrides
        // are ignored.
        int w = overrideW > 0 ? overrideW : 108;
        int h = overrideH > 0 ? overrideH : 19;
        int lineHeight = Minecraft.getInstance().font.lineHeight;

        for (int i = 0; i < 3; i++) {
            int cost = menu.costs[i];
            // A cost of zero or less means no offer in that row, so nothing is drawn for it.
            if (cost <= 0) continue;

            // Entry i needs i + 1 lapis: entry 0 needs one and entry 2 needs three, plus enough
            // experience levels unless the player is creative.
            boolean canAfford = creative || (player != null && player.experienceLevel >= cost && lapis >= (i + 1));
            String costText = Integer.toString(cost);
            int costWidth = Minecraft.getInstance().font.width(costText);

            int dx = EnchantmentEntryLayout.getOffsetX(i);
            int dy = EnchantmentEntryLayout.getOffsetY(i);
            // Rows start 60 px right and 14 px down from the frame origin, 19 px apart, plus the
            // per-entry offset; entry 2 with no offset sits at topPos + 52.
            int x = leftPos + 60 + dx;
            int y = topPos + 14 + 19 * i + dy;
            // Right-aligns the number 2 px inside the entry; with w = 108 and a 12 px wide number,
            // it starts at x + 94.
            int levelX = x + w - 2 - costWidth;
            // Centers vertically and drops 2 px; with h = 19 and a 9 px line height, that is y + 5
            // + 2 = y + 7.
            int levelY = y + Math.max(0, (h - lineHeight) / 2) + 2;

            // Keeps the number from starting left of x + 28, clear of the 16 px level sprite drawn
            // at x + 1.
            if (levelX < x + 28) {
                levelX = x + 28;
            }

            // Green when the entry can be taken and grey otherwise, with alpha forced opaque.
            int levelColor = canAfford ? ARGB.opaque(0x80FF20) : ARGB.opaque(0x7F7F7F);
            guiGraphics.drawString(Minecraft.getInstance().font, costText, levelX, levelY, levelColor);
        }
    }

    /**
     * Replaces every isHovering call inside render. The disabled branch tests the point in
     * container-local coordinates, widened by one pixel on each side.
     */
    @Redirect(
            method = "render(Lnet/minecraft/client/gui/GuiGraphics;IIF)V",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/gui/screens/inventory/EnchantmentScreen;isHovering(IIIIDD)Z"
            )
    )
    private boolean elvifen$redirectHover(EnchantmentScreen screen, int x, int y, int width, int height, double mouseX, double mouseY) {
        if (!ContainerFeatures.enabled(this)) {
            AbstractContainerScreenAccessor acc = (AbstractContainerScreenAccessor) this;
            double localX = mouseX - acc.elvifen$getLeftPos();
            double localY = mouseY - acc.elvifen$getTopPos();
            return localX >= (double) (x - 1) && localX < (double) (x + width + 1)
                    && localY >= (double) (y - 1) && localY < (double) (y + height + 1);
        }

        // Each call takes the next entry index, clamped to 2, so this relies on render testing the
        // entries in order 0, 1, 2; any later calls reuse entry 2's offset.
        int index = Math.min(2, elvifen$hoverIndex);
        elvifen$hoverIndex++;

        int dx = EnchantmentEntryLayout.getOffsetX(index);
        int dy = EnchantmentEntryLayout.getOffsetY(index);
        int overrideW = EnchantmentEntryLayout.getWidthOverride();
        int overrideH = EnchantmentEntryLayout.getHeightOverride();
        int w = overrideW > 0 ? overrideW : width;
        int h = overrideH > 0 ? overrideH : height;
        AbstractContainerScreenAccessor container = (AbstractContainerScreenAccessor) this;
        int shiftedX = container.elvifen$getLeftPos() + x + dx;
        int shiftedY = container.elvifen$getTopPos() + y + dy;
        return mouseX >= shiftedX && mouseY >= shiftedY && mouseX < shiftedX + w && mouseY < shiftedY + h;
    }

    @Unique
    private static boolean isEnchantmentEntrySprite(ResourceLocation sprite) {
        if (sprite == null) {
            return false;
        }
        if (sprite == ENCHANTMENT_SLOT_DISABLED_SPRITE
                || sprite == ENCHANTMENT_SLOT_HIGHLIGHTED_SPRITE
                || sprite == ENCHANTMENT_SLOT_SPRITE) {
            return true;
        }
        for (ResourceLocation id : ENABLED_LEVEL_SPRITES) {
            if (sprite == id) {
                return true;
            }
        }
        for (ResourceLocation id : DISABLED_LEVEL_SPRITES) {
            if (sprite == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called from the background hook after the frame is resized, so leftPos and topPos already
     * hold the centered 212×236 frame.
     */
    @Unique
    private void elvifen$renderCustomEntries(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        AbstractContainerScreenAccessor container = (AbstractContainerScreenAccessor)this;
        int leftPos = container.elvifen$getLeftPos();
        int topPos = container.elvifen$getTopPos();

        int overrideW = EnchantmentEntryLayout.getWidthOverride();
        int overrideH = EnchantmentEntryLayout.getHeightOverride();
        int w = overrideW > 0 ? overrideW : 108;
        int h = overrideH > 0 ? overrideH : 19;
        EnchantmentMenu menu = (EnchantmentMenu)(Object) container.elvifen$getMenu();
        Player player = Minecraft.getInstance().player;
        boolean creative = player != null && PlayerState.infinite(player);
        int lapis = menu.getGoldCount();
        // Reseeds the name generator each frame, so the names drawn below come out the same on
        // every frame for a given seed; because names are drawn only for enabled entries, each
        // entry's name depends on how many enabled entries come before it.
        EnchantmentNames.getInstance().initSeed(menu.getEnchantmentSeed());
        for (int i = 0; i < 3; i++) {
            int dx = EnchantmentEntryLayout.getOffsetX(i);
            int dy = EnchantmentEntryLayout.getOffsetY(i);
            int x = leftPos + 60 + dx;
            int y = topPos + 14 + 19 * i + dy;
            int cost = menu.costs[i];
            boolean enabled = cost > 0;
            boolean canAfford = creative || (player != null && player.experienceLevel >= cost && lapis >= (i + 1));
            // A hovered entry is highlighted only when usable, otherwise shown disabled; an
            // unhovered entry uses the normal or disabled sprite, so unavailable rows are still
            // drawn.
            if (mouseX >= x && mouseY >= y && mouseX < x + w && mouseY < y + h) {
                if(enabled && canAfford){
                    Draw.sprite(guiGraphics, ENCHANTMENT_SLOT_HIGHLIGHTED_SPRITE, x, y, w, h);
                }
                else{
                    Draw.sprite(guiGraphics, ENCHANTMENT_SLOT_DISABLED_SPRITE, x, y, w, h);
                }

            }
            else if (enabled && canAfford) {
                Draw.sprite(guiGraphics, ENCHANTMENT_SLOT_SPRITE, x, y, w, h);
            } else {
                Draw.sprite(guiGraphics, ENCHANTMENT_SLOT_DISABLED_SPRITE, x, y, w, h);
            }

            // Disabled rows get only the background sprite: no name, level sprite or tooltip.
            if (!enabled) {
                continue;
            }

            // The "Lv" text is measured only to reserve room for the cost column; the number
            // itself is drawn by the render-tail overlay.
            String costText = "Lv " + cost;
            int costWidth = Minecraft.getInstance().font.width(costText);
            // Name budget is w minus 22 minus the cost width, floored at 0; for example, 108 - 22
            // - 30 = 56 for a 30 px cost string.
            int textWidth = Math.max(0, w - 22 - costWidth);
            FormattedText name = EnchantmentNames.getInstance().getRandomName(Minecraft.getInstance().font, textWidth);
            // -1 is opaque white in ARGB form.
            int nameColor = canAfford ? -1 : ARGB.opaque(0x7F7F7F);
            int levelColor = canAfford ? 0xFFFFFF : 0x7F7F7F;
            int nameX = x + 20;
            int lineHeight = Minecraft.getInstance().font.lineHeight;
            // The max(0, …) stops a height override smaller than a line from moving the text above
            // the entry.
            int centerY = y + Math.max(0, (h - lineHeight) / 2);
            int nameY = centerY + 1;
            int levelX = x + w - 1 - costWidth;
            int levelY = centerY + 1;
            // Keeps at least a 2 px gap after the name start even when a wide cost string would
            // push the column further left.
            if (levelX < nameX + 2) {
                levelX = nameX + 2;
            }
            // Names wrap within the space up to one pixel before the cost column, never below zero
            // width.
            int wrapWidth = Math.max(0, levelX - 1 - nameX);
            guiGraphics.drawWordWrap(Minecraft.getInstance().font, name, nameX, nameY, wrapWidth, nameColor);

            // Indexed by entry, so entry i shows the i-th enabled or disabled level sprite.
            ResourceLocation levelSprite = canAfford ? ENABLED_LEVEL_SPRITES[i] : DISABLED_LEVEL_SPRITES[i];
            Draw.sprite(guiGraphics, levelSprite, x + 1, y + 1, 16, 16);

            // The tooltip is drawn from the background pass, and only for the entry under the
            // mouse.
            if (mouseX >= x && mouseY >= y && mouseX < x + w && mouseY < y + h) {
                elvifen$renderEntryTooltip(guiGraphics, i, mouseX, mouseY, cost, lapis, creative);
            }
        }
    }

    /**
     * Returns without drawing when the cost is zero or less, the clue level is negative, there is
     * no client level or player, or the clue id has no registry holder.
     */
    @Unique
    private void elvifen$renderEntryTooltip(GuiGraphics guiGraphics, int index, int mouseX, int mouseY, int cost, int lapis, boolean creative) {
        AbstractContainerScreenAccessor container = (AbstractContainerScreenAccessor)this;
        EnchantmentMenu menu = (EnchantmentMenu)(Object) container.elvifen$getMenu();
        if (cost <= 0) {
            return;
        }

        int clueLevel = menu.levelClue[index];
        if (clueLevel < 0) {
            return;
        }

        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null) {
            return;
        }

        // registryOrThrow throws if the client level has no enchantment registry.
        Registry<Enchantment> registry = mc.level.registryAccess().registryOrThrow(Registries.ENCHANTMENT);
        Optional<? extends Holder<Enchantment>> clue = registry.getHolder(menu.enchantClue[index]);
        if (clue.isEmpty()) {
            return;
        }

        Holder<Enchantment> clueHolder = clue.get();
        List<Component> tooltip = new ArrayList<>();
        // The fallback strings are used only when the translation key is missing.
        tooltip.add(Component.translatableWithFallback("container.enchant.clue", "%s . . . ?", Enchantment.getFullname(clueHolder, clueLevel)));
        // Shown in red only when the player is not creative and has too few levels.
        if (!creative && mc.player.experienceLevel < cost) {
            tooltip.add(Component.translatableWithFallback("container.enchant.level.requirement", "Level Requirement: %s", cost).withStyle(ChatFormatting.RED));
        }

        // Both the lapis cost and the enchantment-level count are index + 1: entry 0 shows one of
        // each, entry 2 shows three.
        int lapisCost = index + 1;
        MutableComponent lapisText = lapisCost == 1
                ? Component.translatableWithFallback("container.enchant.lapis.one", "1 Lapis Lazuli")
                : Component.translatableWithFallback("container.enchant.lapis.many", "%s Lapis Lazuli", lapisCost);
        // Grey when the table holds enough lapis, red otherwise.
        tooltip.add(lapisText.withStyle(lapis >= lapisCost ? ChatFormatting.GRAY : ChatFormatting.RED));
        MutableComponent levelText = lapisCost == 1
                ? Component.translatableWithFallback("container.enchant.level.one", "1 Enchantment Level")
                : Component.translatableWithFallback("container.enchant.level.many", "%s Enchantment Levels", lapisCost);
        tooltip.add(levelText.withStyle(ChatFormatting.GRAY));

        guiGraphics.renderComponentTooltip(mc.font, tooltip, mouseX, mouseY);
    }

    /**
     * When enabled, hit-tests the shifted entries first; on a hit that the menu accepts, it sends
     * the button to the server and returns true, so vanilla mouseClicked never runs for it.
     */
    @Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true)
    private void elvifen$offsetEnchantmentClick(double clickX, double clickY, int clickButton, CallbackInfoReturnable<Boolean> cir) {
        MouseButtonEvent event = new MouseButtonEvent(clickX, clickY, clickButton);
        if (!ContainerFeatures.enabled(this)) {
            return;
        }

        AbstractContainerScreenAccessor container = (AbstractContainerScreenAccessor) this;
        EnchantmentMenu menu = (EnchantmentMenu) (Object) container.elvifen$getMenu();
        Screen screen = (Screen) (Object) this;
        int leftPos = container.elvifen$getLeftPos();
        int topPos = container.elvifen$getTopPos();
        // Centers from the current image size; once the background hook has run, that is 212×236,
        // so this frame normally coincides with leftPos and topPos and the second test checks the
        // entries' unshifted spots.
        int vanillaLeft = (screen.width - container.elvifen$getImageWidth()) / 2;
        int vanillaTop = (screen.height - container.elvifen$getImageHeight()) / 2;

        int overrideW = EnchantmentEntryLayout.getWidthOverride();
        int overrideH = EnchantmentEntryLayout.getHeightOverride();
        int w = overrideW > 0 ? overrideW : 108;
        int h = overrideH > 0 ? overrideH : 19;

        double mouseX = event.x();
        double mouseY = event.y();

        boolean hitVanilla = false;
        boolean hitCustom = false;
        for (int i = 0; i < 3; i++) {
            int dx = EnchantmentEntryLayout.getOffsetX(i);
            int dy = EnchantmentEntryLayout.getOffsetY(i);
            int x = leftPos + 60 + dx;
            int y = topPos + 14 + 19 * i + dy;
            // The click is claimed even when the menu refuses the button, so vanilla does not also
            // handle a click on a moved entry.
            if (mouseX >= x && mouseY >= y && mouseX < x + w && mouseY < y + h) {
                hitCustom = true;
                Minecraft mc = Minecraft.getInstance();
                // The menu checks and applies the choice on the client first; the server is told
                // via handleInventoryButtonClick only when that returns true.
                if (mc.player != null && menu.clickMenuButton(mc.player, i)) {
                    mc.gameMode.handleInventoryButtonClick(menu.containerId, i);
                    cir.setReturnValue(true);
                    cir.cancel();
                    return;
                }
            }
            int vanillaX = vanillaLeft + 60;
            int vanillaY = vanillaTop + 14 + 19 * i;
            // The unshifted test always uses the default 108×19 size and ignores the overrides.
            if (mouseX >= vanillaX && mouseY >= vanillaY && mouseX < vanillaX + 108 && mouseY < vanillaY + 19) {
                hitVanilla = true;
            }
        }
        // A hit in either rectangle returns true and skips vanilla, so clicks on an entry's
        // default spot are swallowed even after the entry has moved.
        if (hitCustom || hitVanilla) {
            cir.setReturnValue(true);
            cir.cancel();
        }
    }
}
