/*
 * Replaces the font options list with two on/off switch rows, one for forcing the Unicode font and
 * one for Japanese glyph variants, each added to the inherited list as its own row.
 */
package elvifen.screen;

import java.util.List;

import elvifen.compat.OptionsRows;
import elvifen.mixin.client.OptionInstanceAccessor;
import elvifen.widget.OptionSwitchWidget;

import net.minecraft.client.OptionInstance;
import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.FontOptionsScreen;

public class CustomFontOptionsScreen extends FontOptionsScreen {

    public CustomFontOptionsScreen(Screen parent, Options options) {
        super(parent, options);
    }

    @Override
    protected void addOptions() {
        this.addSwitch(this.options.forceUnicodeFont());
        this.addSwitch(this.options.japaneseGlyphVariants());
    }

    // Adds the option as a switch row labelled with the option's caption.
    private void addSwitch(OptionInstance<Boolean> option) {
        // The switch is built at 0,0 with a size of 200 by 30 and gets no extra handler (the last
        // argument is null).
        OptionSwitchWidget widget = new OptionSwitchWidget(0, 0, 200, 30, option, null);
        // The caption is read through the accessor and set as the message, so the label text comes
        // from the option itself.
        widget.setMessage(((OptionInstanceAccessor) option).elvifen$getCaption());
        OptionsRows.widgets(this.list, List.of(widget));
    }
}
