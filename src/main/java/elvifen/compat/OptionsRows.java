/*
 * Gives callers one place to add a row of controls to an options list, passing the whole control
 * list to OptionsList.addSmall.
 */
package elvifen.compat;

import java.util.List;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.OptionsList;

/**
 * The control row builder.
 */
public final class OptionsRows {
    private OptionsRows() {
    }

    /**
     * Adds one small row of controls.
     *
     * @param list the options list being filled
     * @param controls the row's controls
     */
    public static void widgets(final OptionsList list, final List<AbstractWidget> controls) {
        list.addSmall(controls);
    }
}
