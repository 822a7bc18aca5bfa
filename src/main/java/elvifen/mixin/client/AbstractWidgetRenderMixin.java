/*
 * Wraps every widget's render so shared UiTheme text flags are set for that draw, some widgets are
 * replaced by custom art or skipped, and buttons get an eased vertical offset on hover and press.
 * The flags are set inside the TextContext block opened in render. Per-widget easing state lives
 * in two injected fields and is exposed through WidgetMotion's elvifen$motionOffset.
 */
package elvifen.mixin.client;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import elvifen.config.ElviFenConfigManager;
import elvifen.util.CustomInventoryRecipeBook;
import elvifen.util.SocialArt;
import elvifen.util.StatisticsArt;
import elvifen.util.UiTheme;
import elvifen.util.WidgetMotion;
import elvifen.util.WidgetSkin;
import elvifen.widget.DropdownWidget;
import elvifen.widget.InventoryMusicButton;
import elvifen.widget.WorldEditorTab;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.recipebook.RecipeBookTabButton;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(AbstractWidget.class)
public class AbstractWidgetRenderMixin implements WidgetMotion {
    /**
     * Current vertical offset in GUI units. It eases toward -1 when hovered, 1 when pressed and 0
     * otherwise.
     */
    @Unique
    private float elvifen$motionY;

    /**
     * System.nanoTime of the previous easing step. A value of 0 means no step has run yet, so the
     * first step uses a fixed 0.016 s.
     */
    @Unique
    private long elvifen$motionNs;

    /**
     * Easing rate per second. It is multiplied by the frame time and capped at 1, so any frame of
     * 40 ms or longer jumps straight to the target.
     */
    @Unique
    private static final float ELVIFEN$MOTION_RATE = 25.0F;

    @WrapMethod(method = "render(Lnet/minecraft/client/gui/GuiGraphics;IIF)V")
    private void elvifen$render(
        GuiGraphics guiGraphics,
        int mouseX,
        int mouseY,
        float partialTick,
        Operation<Void> original
    ) {
        AbstractWidget widget = (AbstractWidget) (Object) this;
        try (UiTheme.TextContext ignored = UiTheme.textContext()) {
            // The flag is assigned for every widget, not only set. Inactive buttons get the
            // disabled text style, and every other widget clears it.
            UiTheme.disabledTextSurface = (Object) widget instanceof AbstractButton && !widget.active;
            if (widget instanceof EditBox) {
                UiTheme.lightTextSurface = false;
            }
            // Stats and social tabs drawn by their art helpers replace the whole render. The ||
            // stops after the first helper that draws.
            if (
                widget.visible
                    && (StatisticsArt.drawLegacyTab(guiGraphics, widget) || SocialArt.drawTab(guiGraphics, widget))
            ) {
                return;
            }
            // Dropdowns get light text only in the light theme, and only when the current screen
            // is skinned or chat is open with the chat HUD option on.
            if (
                UiTheme.light()
                    && (WidgetSkin.skinCurrentScreen()
                        || ((Object) Minecraft.getInstance().screen) instanceof ChatScreen
                            && ElviFenConfigManager.useChatHud())
                    && widget instanceof DropdownWidget
            ) {
                UiTheme.lightTextSurface = true;
            }
            // Recipe-book toggle buttons matched here are not rendered at all.
            if (CustomInventoryRecipeBook.isToggleButton(widget)) {
                return;
            }
            // The pose is pushed only for a nonzero offset. It is popped in finally so an
            // exception from the original render cannot leave the translation on the stack.
            boolean motion = elvifen$prepareMotion(widget);
            if (motion) guiGraphics.pose().pushPose();
            try {
                if (motion) guiGraphics.pose().translate(0.0F, elvifen$motionY, 0.0F);
                original.call(guiGraphics, mouseX, mouseY, partialTick);
            } finally {
                if (motion) guiGraphics.pose().popPose();
            }
        }
    }

    @Unique
    private boolean elvifen$prepareMotion(AbstractWidget widget) {
        // Only buttons move. Tab-style buttons are excluded so their positions stay fixed.
        if (!((Object) widget instanceof AbstractButton)) return false;
        if (
            ((Object) widget instanceof RecipeBookTabButton) || widget instanceof InventoryMusicButton
                || widget instanceof WorldEditorTab
        ) return false;
        // Inactive widgets never count as hovered, so they settle back to 0.
        boolean hovered = widget.active && widget.isHovered();
        boolean pressed = hovered && Minecraft.getInstance().mouseHandler.isLeftPressed();
        float target = pressed ? 1.0F : hovered ? -1.0F : 0.0F;
        long now = System.nanoTime();
        // Example: 8 ms since the last frame gives dt 0.008 and a factor of 0.2, so an offset
        // moving from 0 toward -1 becomes -0.2. Gaps over 100 ms are capped at 0.1.
        float dt = elvifen$motionNs == 0L ? 0.016F : Math.min(0.1F, (now - elvifen$motionNs) / 1_000_000_000.0F);
        elvifen$motionNs = now;
        elvifen$motionY += (target - elvifen$motionY) * Math.min(1.0F, dt * ELVIFEN$MOTION_RATE);
        // Snapping within 0.01 lets the offset reach exactly 0. The return below then turns false,
        // and the pose is left untouched.
        if (Math.abs(elvifen$motionY - target) < 0.01F) elvifen$motionY = target;
        return elvifen$motionY != 0.0F;
    }

    /**
     * Returns the offset from the most recent render, since the easing only advances while render
     * runs.
     */
    @Override
    public float elvifen$motionOffset() {
        return elvifen$motionY;
    }
}
