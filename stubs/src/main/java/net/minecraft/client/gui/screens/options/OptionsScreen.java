/*
 * Stand-in for Minecraft's OptionsScreen: the options menu, with the field of view slider and a
 * button to each options page, two to a row, and Done below. Leaving it returns to the screen
 * that opened it.
 */
package net.minecraft.client.gui.screens.options;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.Options;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.layouts.HeaderAndFooterLayout;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.controls.ControlsScreen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public class OptionsScreen extends Screen {
    private final Screen lastScreen;
    private final Options options;
    private final HeaderAndFooterLayout layout = new HeaderAndFooterLayout(this, 61, 33);

    public OptionsScreen(Screen lastScreen, Options options) {
        super(Component.translatable("options.title"));
        this.lastScreen = lastScreen;
        this.options = options;
    }

    @Override
    protected void init() {
        layout.addTitleHeader(title, font);
        LinearLayout column = layout.addToContents(LinearLayout.vertical().spacing(4));
        // The page holds only these seven widgets here; Minecraft's menu also has skin
        // customization, resource pack, telemetry and credits buttons, plus online or difficulty
        // controls.
        List<AbstractWidget> widgets = List.of(
                options.fov().createButton(options),
                openScreenButton("options.sounds", () -> new SoundOptionsScreen(this, options)),
                openScreenButton("options.video", () -> new VideoSettingsScreen(this, minecraft, options)),
                openScreenButton("options.controls", () -> new ControlsScreen(this, options)),
                openScreenButton("options.language", () -> new LanguageSelectScreen(this, options, minecraft.getLanguageManager())),
                openScreenButton("options.chat", () -> new ChatOptionsScreen(this, options)),
                openScreenButton("options.accessibility", () -> new AccessibilityOptionsScreen(this, options)));
        for (int i = 0; i < widgets.size(); i += 2) {
            LinearLayout row = column.addChild(LinearLayout.horizontal().spacing(8));
            row.addChild(widgets.get(i));
            if (i + 1 < widgets.size()) row.addChild(widgets.get(i + 1));
        }
        layout.addToFooter(Button.builder(CommonComponents.GUI_DONE, button -> onClose()).width(200).build());
        layout.visitWidgets(this::addRenderableWidget);
        repositionElements();
    }

    private Button openScreenButton(String key, Supplier<Screen> screen) {
        return Button.builder(Component.translatable(key), button -> minecraft.setScreen(screen.get())).build();
    }

    @Override
    protected void repositionElements() {
        layout.arrangeElements();
    }

    @Override
    public void onClose() {
        minecraft.setScreen(lastScreen);
    }
}
