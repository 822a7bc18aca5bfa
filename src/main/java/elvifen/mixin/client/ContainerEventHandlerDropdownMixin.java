/*
 * Routes clicks and key presses on the shown skinned screen to whichever dropdown is currently
 * expanded, before the screen's own handlers run. A click is shifted into the settings screen's
 * content space and handed to the dropdown overlay inside a staging context. The key handler only
 * collapses the dropdown. Both methods share the dropdown that DropdownWidget reports as expanded,
 * and both consume the event whenever such a dropdown is open.
 */
package elvifen.mixin.client;

import elvifen.compat.input.KeyEvent;
import elvifen.compat.input.MouseButtonEvent;
import elvifen.screen.CustomSettingsScreen;
import elvifen.util.StagingManager;
import elvifen.util.WidgetSkin;
import elvifen.widget.DropdownWidget;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ContainerEventHandler.class)
public interface ContainerEventHandlerDropdownMixin {

    // Offset click coordinates by the settings screen's content top, then forward to the open dropdown's overlay
    @Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true)
    private void elvifen$dropdownMouseClicked(double mouseX, double mouseY, int button, CallbackInfoReturnable<Boolean> cir) {
        MouseButtonEvent mouseButtonEvent = new MouseButtonEvent(mouseX, mouseY, button);
        // The mixin targets an interface, so it applies to every ContainerEventHandler; only
        // Screen instances go further.
        if (!(this instanceof Screen screen)) return;
        // Only the screen the client is showing may intercept, so a screen held in the background
        // never steals the click.
        if (Minecraft.getInstance().screen != screen) return;
        if (!WidgetSkin.skinCurrentScreen()) return;

        // The overlay is laid out in content coordinates. For example, with a content top of 40, a
        // click at y=100 reaches the overlay as y=60. Other screens use an offset of 0.
        int offsetY = this instanceof CustomSettingsScreen settings ? settings.elvifenContentTop() : 0;
        double clickX = mouseButtonEvent.x();
        double clickY = mouseButtonEvent.y() - offsetY;

        DropdownWidget<?> expanded = DropdownWidget.getExpandedDropdown();
        if (expanded != null && expanded.isExpanded()) {
            // The previous staging flag is saved and restored in finally, so an exception from
            // clickOverlayAt cannot leave staging switched on, and an outer staging context
            // survives.
            boolean wasStaging = StagingManager.isStagingContext();
            StagingManager.setStagingContext(true);
            try {
                expanded.clickOverlayAt(clickX, clickY);
            } finally {
                StagingManager.setStagingContext(wasStaging);
            }
            // Any click is consumed while a dropdown is open, even one outside the overlay, so
            // widgets underneath never receive it.
            cir.setReturnValue(true);
        }
    }

    // Collapse the open dropdown on Escape
    @Inject(method = "keyPressed", at = @At("HEAD"), cancellable = true)
    private void elvifen$dropdownKeyPressed(int key, int scanCode, int modifiers, CallbackInfoReturnable<Boolean> cir) {
        KeyEvent keyEvent = new KeyEvent(key, scanCode, modifiers);
        // Unlike the click handler, this one does not check which screen is shown; only the skin
        // check applies.
        if (!WidgetSkin.skinCurrentScreen()) return;
        // Every other key falls through to the normal handler untouched.
        if (keyEvent.key() != 256) return;

        DropdownWidget<?> expanded = DropdownWidget.getExpandedDropdown();
        if (expanded != null && expanded.isExpanded()) {
            expanded.collapse();
            // Returning true stops keyPressed here, so the key closes only the dropdown.
            cir.setReturnValue(true);
        }
    }
}
