/*
 * Base of widgets that take raw mouse, key and character input and pass it on themselves, such as
 * the game rules tab that hosts a whole screen. On this game version the input handlers already
 * carry plain coordinates, buttons and key codes, so it adds nothing to AbstractWidget; subclasses
 * override the handlers they need.
 */
package elvifen.compat;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

/** A widget that handles its input directly. */
public abstract class InputWidget extends AbstractWidget {
    protected InputWidget(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }
}
