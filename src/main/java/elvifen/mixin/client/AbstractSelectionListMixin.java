/*
 * Restyles selection lists according to the screen that is currently open and its owner. It
 * suppresses or redraws row highlights, backgrounds and separators, widens rows, and adds scroll
 * room at the bottom. Resource-pack lists temporarily switch the global UiTheme.lightTextSurface
 * flag for the duration of renderWidget; the head and return hooks must pair up to restore it.
 * Language selections made on the custom settings screen are forwarded to StagingManager instead
 * of being kept only in the list.
 */
package elvifen.mixin.client;

import elvifen.compat.Widgets;
import elvifen.config.ElviFenConfigManager;
import elvifen.screen.CustomFontOptionsScreen;
import elvifen.screen.CustomResourcePackScreen;
import elvifen.screen.CustomSettingsScreen;
import elvifen.util.CreateWorldScale;
import elvifen.util.GameRulesStyle;
import elvifen.util.ListScale;
import elvifen.util.ReportingStyle;
import elvifen.util.StagingManager;
import elvifen.util.UiTheme;
import elvifen.util.WorldEditorStyle;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.screens.CreateFlatWorldScreen;
import net.minecraft.client.gui.screens.achievement.StatsScreen;
import net.minecraft.client.gui.screens.social.SocialInteractionsPlayerList;
import net.minecraft.client.gui.screens.worldselection.EditGameRulesScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AbstractSelectionList.class)
public class AbstractSelectionListMixin {
    /**
     * Remembers per list whether the head hook switched the theme flag, so the return hook
     * restores only what it changed.
     */
    @Unique
    private boolean elvifen$packSurface;
    @Unique
    private boolean elvifen$previousPackText;

    @Inject(method = "renderWidget", at = @At("HEAD"))
    private void elvifen$beginPackSurface(
            GuiGraphics g, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        // The previous flag value is saved so lists drawn afterwards see the theme as it was
        // before this list.
        this.elvifen$packSurface = CustomResourcePackScreen.ownsList(this);
        if (this.elvifen$packSurface) {
            this.elvifen$previousPackText = UiTheme.lightTextSurface;
            UiTheme.lightTextSurface = UiTheme.light();
        }
    }

    @Inject(method = "renderWidget", at = @At("RETURN"))
    private void elvifen$endPackSurface(
            GuiGraphics g, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        if (this.elvifen$packSurface) {
            UiTheme.lightTextSurface = this.elvifen$previousPackText;
        }
    }

    @Inject(method = "renderSelection", at = @At("HEAD"), cancellable = true)
    private void elvifen$statsSelection(GuiGraphics g, int top, int width, int rowHeight, int outerColor,
                                       int innerColor, CallbackInfo ci) {
        // The highlight box is centred in the list and extends 2 pixels above and below the row.
        // Example: list x 10, list width 300, row width 220 gives box x 50; a 20-pixel row gives a
        // 24-pixel box.
        var list = (AbstractSelectionList<?>)(Object)this;
        int x = Widgets.x(list) + (Widgets.width(list) - width) / 2;
        int y = top - 2;
        int height = rowHeight + 4;
        // Pack lists get no selection highlight at all.
        if (CustomResourcePackScreen.ownsList(this)) {
            ci.cancel();
            return;
        }
        if (ReportingStyle.active(Minecraft.getInstance().screen)) {
            // Reporting screens get a dark filled box with a 2-pixel coloured bar on its left
            // edge.
            g.fill(x, y, x + width, y + height, 0xFF393633);
            g.fill(x, y, x + 2, y + height, 0xFF4D8354);
            ci.cancel();
            return;
        }
        // Any other screen, or the stats screen with custom screens off, falls through to vanilla
        // drawing.
        if (!(Minecraft.getInstance().screen instanceof StatsScreen) || !ElviFenConfigManager.isCustomScreens()) return;

        // Stats screens get a darker fill inset by 1 pixel, which leaves a 1-pixel lighter border.
        g.fill(x, y, x + width, y + height, 0xFF615D59);
        g.fill(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF242321);
        ci.cancel();
    }

    /**
     * Stages a language only when the entry is a language entry on the custom settings screen,
     * inside a staging context, and not while staged changes are being applied. The last condition
     * stops applying a language from re-staging it. The newly chosen code is passed along with the
     * language manager's currently selected one.
     */
    @Inject(method = "setSelected", at = @At("TAIL"))
    private void elvifen$stageLanguageSelection(@Coerce Object entry, CallbackInfo ci) {
        if (!(entry instanceof LanguageEntryAccessor language)
                || !(Minecraft.getInstance().screen
                instanceof CustomSettingsScreen)
                || !StagingManager.isStagingContext()
                || StagingManager.isApplying()) {
            return;
        }
        StagingManager.stageLanguage(
                language.elvifen$languageCode(),
                Minecraft.getInstance().getLanguageManager().getSelected());
    }

    /**
     * The checks are independent, and any single match suppresses the list background.
     */
    @Inject(method = "renderListBackground", at = @At("HEAD"), cancellable = true)
    private void elvifen$cleanEditorBackground(GuiGraphics graphics, CallbackInfo ci) {
        if (CustomResourcePackScreen.ownsList(this)) ci.cancel();
        if (Minecraft.getInstance().screen instanceof StatsScreen && ElviFenConfigManager.isCustomScreens()) ci.cancel();
        if (ReportingStyle.active(Minecraft.getInstance().screen)) ci.cancel();
        if (WorldEditorStyle.editorList(this) && ElviFenConfigManager.isCustomScreens()) ci.cancel();
        if ((Object)this instanceof EditGameRulesScreen.RuleList && GameRulesStyle.active()) ci.cancel();
    }

    @Inject(method = "renderListSeparators", at = @At("HEAD"), cancellable = true)
    private void elvifen$embeddedRulesSeparators(GuiGraphics g, CallbackInfo ci) {
        if (CustomResourcePackScreen.ownsList(this)) ci.cancel();
        if (ReportingStyle.active(Minecraft.getInstance().screen)) ci.cancel();
        // The font options screen hides only separators; its background is still drawn.
        if (Minecraft.getInstance().screen instanceof CustomFontOptionsScreen) ci.cancel();
        if (Minecraft.getInstance().screen instanceof StatsScreen && ElviFenConfigManager.isCustomScreens()) ci.cancel();
        if (WorldEditorStyle.editorList(this) && ElviFenConfigManager.isCustomScreens()) ci.cancel();
        if ((Object)this instanceof EditGameRulesScreen.RuleList && GameRulesStyle.active()) ci.cancel();
    }

    /**
     * Player lists return the list width minus 16 and editor lists minus 24, both at least 80.
     * Game-rule lists ignore the config and use the GUI width minus 16, clamped to 120..450.
     * Example: GUI width 400 gives 384; GUI width 600 gives 450.
     */
    @Inject(method = "getRowWidth", at = @At("HEAD"), cancellable = true)
    private void elvifen$adjustGameRulesRowWidth(CallbackInfoReturnable<Integer> cir) {
        if ((Object)this instanceof SocialInteractionsPlayerList && ElviFenConfigManager.isCustomScreens()) {
            cir.setReturnValue(Math.max(80, Widgets.width((AbstractSelectionList<?>)(Object)this) - 16));
            return;
        }
        if (WorldEditorStyle.editorList(this) && ElviFenConfigManager.isCustomScreens()) {
            cir.setReturnValue(Math.max(80, Widgets.width((AbstractSelectionList<?>)(Object)this) - 24));
            return;
        }
        if (!((Object)this instanceof EditGameRulesScreen.RuleList)) {
            return;
        }
        int screenWidth = Minecraft.getInstance().getWindow().getGuiScaledWidth();
        cir.setReturnValue(Math.min(450, Math.max(120, screenWidth - 16)));
    }

    /**
     * Adds extra scroll distance after vanilla computes the maximum. Editor lists get the corner
     * band, except on the flat-world screen, where the early return adds nothing. Custom settings
     * lists get the settings bottom padding, and styled game-rule lists get the corner band.
     */
    @Inject(method = "getMaxPosition", at = @At("RETURN"), cancellable = true)
    private void elvifen$settingsScrollHeadroom(CallbackInfoReturnable<Integer> cir) {
        if (WorldEditorStyle.editorList(this) && ElviFenConfigManager.isCustomScreens()) {
            if (!(Minecraft.getInstance().screen instanceof CreateFlatWorldScreen)) cir.setReturnValue(cir.getReturnValue() + CreateWorldScale.cornerBand());
            return;
        }
        if (Minecraft.getInstance().screen instanceof CustomSettingsScreen) cir.setReturnValue(cir.getReturnValue() + ListScale.settingsBottomPadding());
        else if ((Object)this instanceof EditGameRulesScreen.RuleList && GameRulesStyle.active()) cir.setReturnValue(cir.getReturnValue() + CreateWorldScale.cornerBand());
    }
}
