/*
 * Replaces the command block editor's rendering when custom screens are enabled. Each frame the
 * edit boxes, cycle buttons and footer buttons are first repositioned and resized for the current
 * screen size. The base Screen render then draws the widgets, followed by the title, labels, edit
 * boxes, the output switch texture, command suggestions and any expanded dropdown, and the vanilla
 * render is cancelled. Because layout happens in render, it follows window resizes without another
 * init.
 */
package elvifen.mixin.client;

import elvifen.compat.Draw;
import elvifen.compat.Tex;
import elvifen.compat.Widgets;
import elvifen.config.ElviFenConfigManager;
import elvifen.util.FooterFrame;
import elvifen.widget.DropdownWidget;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CommandSuggestions;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractCommandBlockEditScreen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractCommandBlockEditScreen.class)
public abstract class CommandBlockEditorMixin extends Screen {
    @Shadow protected EditBox commandEdit;
    @Shadow protected EditBox previousEdit;
    @Shadow protected Button doneButton;
    @Shadow protected Button cancelButton;
    @Shadow protected CycleButton<Boolean> outputButton;
    @Shadow private CommandSuggestions commandSuggestions;

    protected CommandBlockEditorMixin(Component title) { super(title); }

    @Inject(method = "render(Lnet/minecraft/client/gui/GuiGraphics;IIF)V",
            at = @At("HEAD"), cancellable = true)
    private void elvifen$renderEditor(GuiGraphics g, int mouseX, int mouseY, float delta,
                                      CallbackInfo ci) {
        if (!ElviFenConfigManager.isCustomScreens()) return;
        // Content is at most 360 px wide with at least 16 px margin on each side; for example
        // width 300 gives contentWidth 268 and left 16.
        int contentWidth = Math.min(360, width - 32);
        int left = (width - contentWidth) / 2;
        commandEdit.setPosition(left, 51);
        Widgets.size(commandEdit, contentWidth, 20);
        int index = 0;
        for (GuiEventListener child : children()) {
            if (child instanceof CycleButton<?> cycle && cycle != outputButton) {
                // Cycle buttons other than outputButton share three equal cells with 8 px gaps.
                // With contentWidth 360 each cell is 114 px, at left, left+122 and left+244.
                int cell = (contentWidth - 16) / 3;
                cycle.setPosition(left + index++ * (cell + 8), 91);
                Widgets.size(cycle, cell, 26);
            }
        }
        // With no such cycle buttons the output row moves up to y 106, filling the space the
        // button row would take.
        int outputY = index == 0 ? 106 : 145;
        previousEdit.setPosition(left, outputY);
        // The edit box is 35 px shorter than the content width, leaving an 8 px gap before the 27
        // px switch at the right end.
        Widgets.size(previousEdit, contentWidth - 35, 20);
        outputButton.setPosition(left + contentWidth - 27, outputY + 1);
        Widgets.size(outputButton, 27, 18);
        // Alpha 0 hides the vanilla button's own look, so only the switch texture drawn below
        // shows at its position.
        outputButton.setAlpha(0.0F);
        // Cancel sits in the bottom-right footer corner. Done goes 102 px to its left (94 px width
        // plus an 8 px gap), or 38 px above it when action buttons are vertical.
        int cornerX = width - FooterFrame.edgeInset() - 94;
        int cornerY = FooterFrame.buttonY(height, 30);
        boolean vertical = ElviFenConfigManager.isVerticalActionButtons();
        cancelButton.setPosition(cornerX, cornerY);
        Widgets.size(cancelButton, 94, 30);
        doneButton.setPosition(vertical ? cornerX : cornerX - 102,
                vertical ? cornerY - 38 : cornerY);
        Widgets.size(doneButton, 94, 30);
        super.render(g, mouseX, mouseY, delta);
        g.drawCenteredString(font, Component.translatable("advMode.setCommand"),
                width / 2, 20, -1);
        g.drawString(font, Component.translatable("advMode.command"), left, 38, 0xFFBDB9B1);
        commandEdit.render(g, mouseX, mouseY, delta);
        g.drawString(font, Component.translatable("advMode.previousOutput"), left,
                outputY - 13, 0xFFBDB9B1);
        previousEdit.render(g, mouseX, mouseY, delta);
        // Boolean.TRUE.equals treats a null value as off, so the off texture is shown.
        Draw.tex(g, Tex.id(Boolean.TRUE.equals(outputButton.getValue())
        ? "elvifen:textures/gui/switch/on.png" : "elvifen:textures/gui/switch/off.png"),
                outputButton.getX(), outputButton.getY(), 0.0F, 0.0F, 27, 18, 27, 18);
        // Suggestions and the dropdown overlay are drawn last so they cover everything else on the
        // screen.
        commandSuggestions.render(g, mouseX, mouseY);
        DropdownWidget<?> dropdown = DropdownWidget.getExpandedDropdown();
        if (dropdown != null) dropdown.renderDropdownOverlay(g, mouseX, mouseY);
        ci.cancel();
    }
}
