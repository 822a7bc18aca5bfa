/*
 * Stand-in for Minecraft's ChatOptionsScreen: what chat shows, how it looks and how it behaves.
 */
package net.minecraft.client.gui.screens.options;

import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ChatOptionsScreen extends OptionsSubScreen {
    public ChatOptionsScreen(Screen lastScreen, Options options) {
        super(lastScreen, options, Component.translatable("options.chat.title"));
    }

    @Override
    protected void addOptions() {
        list.addSmall(options.chatVisibility(), options.chatColors(), options.chatLinks(), options.chatLinksPrompt(),
                options.chatOpacity(), options.textBackgroundOpacity(), options.chatScale(), options.chatLineSpacing(),
                options.chatDelay(), options.chatWidth(), options.chatHeightFocused(), options.chatHeightUnfocused(),
                options.narrator(), options.autoSuggestions(), options.hideMatchedNames(), options.reducedDebugInfo(),
                options.onlyShowSecureChat());
    }
}
