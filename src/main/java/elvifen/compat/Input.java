/*
 * Static helper that passes a mouse position and horizontal and vertical scroll amounts to a
 * listener, then returns whether the listener handled them.
 */
package elvifen.compat;

import net.minecraft.client.gui.components.events.GuiEventListener;

/** Forwards a scroll event to a listener. */
public final class Input {
    private Input() {
    }

    public static boolean scroll(GuiEventListener widget,
                                 double mouseX, double mouseY, double deltaX, double deltaY) {
        return widget.mouseScrolled(mouseX, mouseY, deltaX, deltaY);
    }
}
