/*
 * When the game rules style is active, each category row of the game rules list is drawn as an
 * OptionsHeaderWidget instead of the vanilla label. One header widget is kept per entry, and its
 * text, position and size are refreshed on every render before it is drawn.
 */
package elvifen.mixin.client;

import elvifen.compat.Widgets;
import elvifen.util.GameRulesStyle;
import elvifen.widget.OptionsHeaderWidget;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.worldselection.EditGameRulesScreen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(EditGameRulesScreen.CategoryRuleEntry.class)
public abstract class EditGameRulesCategoryRuleEntryMixin {
    @Shadow @Final private Component label;
    @Unique
    private Component elvifen$label() { return label; }
    @Unique
    private final OptionsHeaderWidget elvifen$header = new OptionsHeaderWidget(Component.empty());

    @Inject(
            method = "render",
            at = @At("HEAD"),
            cancellable = true
    )
    private void elvifen$renderHeader(GuiGraphics guiGraphics, int index, int y, int x, int width, int height, int mouseX, int mouseY, boolean hovered, float delta, CallbackInfo ci) {
        if (!shouldApply()) return;
        elvifen$header.setMessage(elvifen$label());
        elvifen$header.setPosition(x, y);
        elvifen$header.setWidth(width);
        // Height is fixed at 36, whatever row height the list passes in.
        Widgets.height(elvifen$header, 36);
        elvifen$header.render(guiGraphics, mouseX, mouseY, delta);
        // Cancelling skips vanilla's label drawing for this row.
        ci.cancel();
    }

    @Unique
    private boolean shouldApply() {
        return GameRulesStyle.active();
    }
}
