/*
 * The eased vertical offset a widget is drawn at while hovered or pressed. AbstractWidget carries
 * it through AbstractWidgetRenderMixin; of reads it for any widget, so icons and labels drawn over
 * a button move with the button.
 */
package elvifen.util;

import net.minecraft.client.gui.components.AbstractWidget;

/** A widget's current hover and press offset. */
public interface WidgetMotion {
    float elvifen$motionOffset();

    /** The widget's offset in GUI units, or 0 when the widget carries no motion (or is null). */
    static float of(AbstractWidget widget) {
        return widget instanceof WidgetMotion motion ? motion.elvifen$motionOffset() : 0.0F;
    }
}
