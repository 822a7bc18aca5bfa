/*
 * While custom screens are on and no row is hovered, lets the item statistics list draw its
 * decorations only when the mouse is inside the 20px header row near the list top. Otherwise it
 * cancels them. Whenever a row is hovered, vanilla decoration drawing is left untouched.
 */
package elvifen.mixin.client;

import elvifen.compat.Widgets;
import elvifen.config.ElviFenConfigManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.components.ObjectSelectionList;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "net.minecraft.client.gui.screens.achievement.StatsScreen$ItemStatisticsList")
public abstract class StatsItemTooltipBoundsMixin extends ObjectSelectionList {
    protected StatsItemTooltipBoundsMixin(Minecraft mc, int width, int height, int top, int rowHeight) {
        super(mc, width, height, top, rowHeight);
    }

    @Inject(method = "renderDecorations", at = @At("HEAD"), cancellable = true)
    private void elvifen$headerHitbox(GuiGraphics graphics, int mx, int my, CallbackInfo ci) {
        if (!ElviFenConfigManager.isCustomScreens() || getHovered() != null) return;

        // Only let header tooltips render while the mouse is within the header row
        AbstractSelectionList<? extends AbstractSelectionList.Entry<?>> list = (AbstractSelectionList) this;
        // The header top is the list's y plus 4, shifted up by the scroll amount. For example,
        // list y 32 with scroll 10 gives top 26, so decorations render only for my from 26 to 45.
        int top = Widgets.y(list) + 4 - (int) list.getScrollAmount();
        if (my < top || my >= top + 20) ci.cancel();
    }
}
