/*
 * Re-lays out the open-to-LAN screen into a centered column when custom screens are enabled, and
 * replaces its label drawing. Layout runs at the end of init and again at the start of every
 * render, so positions are reapplied each frame against the current width. Cycle buttons go into a
 * right-hand control column and the port box sits below them. Every other plain button is passed,
 * with Cancel sorted last, to WorldEditorStyle.corner. After the base Screen render draws the
 * widgets, the label pass draws its own texts and cancels the rest of the vanilla render.
 */
package elvifen.mixin.client;

import java.util.ArrayList;
import java.util.Comparator;

import elvifen.compat.Widgets;
import elvifen.config.ElviFenConfigManager;
import elvifen.util.WorldEditorStyle;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.ShareToLanScreen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ShareToLanScreen.class)
public abstract class ShareToLanScreenMixin extends Screen {
    @Shadow
    private EditBox portEdit;

    protected ShareToLanScreenMixin(Component title) {
        super(title);
    }

    @Inject(method = "init", at = @At("TAIL"))
    private void elvifen$init(CallbackInfo ci) {
        elvifen$layout();
    }

    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private void elvifen$beforeRender(GuiGraphics g, int mx, int my, float delta, CallbackInfo ci) {
        elvifen$layout();
    }

    @Unique
    private void elvifen$layout() {
        if (!ElviFenConfigManager.isCustomScreens()) return;

        // The content column is at most 400 wide and keeps at least 16px of margin on each side.
        // For example, width 300 gives content 268, left 16, control 134 and controlX 150.
        int content = Math.min(400, width - 32);
        int left = (width - content) / 2;
        int control = Math.min(160, content / 2);
        int controlX = left + content - control;
        ArrayList<Button> footer = new ArrayList<>();

        for (GuiEventListener child : children()) {
            if (child instanceof CycleButton<?> cycle) {
                // Boolean-valued cycle buttons become a 27x18 switch flush with the right edge at
                // y 112. Any other cycle button takes the full control width at y 70 with height
                // 26.
                boolean toggle = cycle.getValue() instanceof Boolean;
                cycle.setPosition(toggle ? left + content - 27 : controlX, toggle ? 112 : 70);
                Widgets.size(cycle, toggle ? 27 : control, toggle ? 18 : 26);
            } else if (child instanceof Button button) {
                footer.add(button);
            }
        }
        // The port box shares controlX with the cycle column, so all three controls stay
        // right-aligned in the same column.
        portEdit.setPosition(controlX, 152);
        Widgets.size(portEdit, control, 20);

        // Cancel goes last in the footer
        footer.sort(Comparator.comparingInt(button ->
                CommonComponents.GUI_CANCEL.equals(button.getMessage()) ? 1 : 0));
        // List.sort is stable, so non-Cancel buttons keep their children() order and only Cancel
        // moves to the end before the corner layout.
        WorldEditorStyle.corner(this, footer);
    }

    @Inject(method = "render", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/gui/screens/Screen;render(Lnet/minecraft/client/gui/GuiGraphics;IIF)V",
            shift = At.Shift.AFTER), cancellable = true)
    private void elvifen$labels(GuiGraphics g, int mx, int my, float delta, CallbackInfo ci) {
        // This runs right after the base Screen.render call has drawn the widgets. Cancelling here
        // skips whatever the vanilla render does after that call, so only these labels are added.
        if (!ElviFenConfigManager.isCustomScreens()) return;

        elvifen$drawLabels(g);
        ci.cancel();
    }

    @Unique
    private void elvifen$drawLabels(GuiGraphics g) {
        // This must stay the same formula as content and left in elvifen$layout, or the labels
        // drift away from their controls.
        int left = (width - Math.min(400, width - 32)) / 2;
        g.drawCenteredString(font, getTitle(), width / 2, 20, 0xFFFFFFFF);
        g.drawCenteredString(font, Component.translatable("lanServer.otherPlayers"),
                width / 2, 44, 0xFFBDB9B1);
        // The label y values sit a few pixels below the tops of the 70, 112 and 152 control rows
        // so that each text lines up beside its control.
        g.drawString(font, Component.translatable("selectWorld.gameMode"), left, 79, 0xFFFFFFFF);
        g.drawString(font, Component.translatable("selectWorld.allowCommands"), left, 117, 0xFFFFFFFF);
        g.drawString(font, Component.translatable("lanServer.port"), left, 158, 0xFFFFFFFF);
    }
}
