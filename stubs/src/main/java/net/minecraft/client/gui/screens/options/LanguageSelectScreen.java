/*
 * Stand-in for Minecraft's LanguageSelectScreen: the list of languages the language manager
 * knows, the current one selected, with the accuracy note and Font and Done buttons below.
 * Done (or a double click) switches to the chosen language, writes its code to the options and
 * reloads the resources, then returns to the screen before.
 */
package net.minecraft.client.gui.screens.options;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public class LanguageSelectScreen extends OptionsSubScreen {
    private static final int FOOTER_HEIGHT = 53;
    private LanguageSelectionList languageSelectionList;
    final LanguageManager languageManager;

    public LanguageSelectScreen(Screen lastScreen, Options options, LanguageManager languageManager) {
        super(lastScreen, options, Component.translatable("options.language.title"));
        this.languageManager = languageManager;
        this.layout.setFooterHeight(FOOTER_HEIGHT);
    }

    @Override
    protected void addContents() {
        languageSelectionList = layout.addToContents(new LanguageSelectionList(minecraft));
    }

    @Override
    protected void addOptions() {
    }

    @Override
    protected void addFooter() {
        LinearLayout footer = layout.addToFooter(LinearLayout.vertical()).spacing(8);
        footer.defaultCellSetting().alignHorizontallyCenter();
        footer.addChild(new StringWidget(Component.translatable("options.languageAccuracyWarning"), font));
        LinearLayout buttons = footer.addChild(LinearLayout.horizontal().spacing(8));
        buttons.addChild(Button.builder(Component.translatable("options.font"),
                button -> minecraft.setScreen(new FontOptionsScreen(this, options))).build());
        buttons.addChild(Button.builder(CommonComponents.GUI_DONE, button -> onDone()).build());
    }

    @Override
    protected void repositionElements() {
        super.repositionElements();
        languageSelectionList.updateSize(width, layout);
    }

    void onDone() {
        LanguageSelectionList.Entry selected = languageSelectionList.getSelected();
        if (selected != null && !selected.code.equals(languageManager.getSelected())) {
            languageManager.setSelected(selected.code);
            options.languageCode = selected.code;
            minecraft.reloadResourcePacks();
        }
        minecraft.setScreen(lastScreen);
    }

    class LanguageSelectionList extends ObjectSelectionList<LanguageSelectionList.Entry> {
        LanguageSelectionList(Minecraft minecraft) {
            super(minecraft, LanguageSelectScreen.this.width, LanguageSelectScreen.this.height - 33 - FOOTER_HEIGHT, 33, 18);
            String current = languageManager.getSelected();
            languageManager.getLanguages().forEach((code, info) -> {
                Entry entry = new Entry(code, info.toComponent());
                addEntry(entry);
                if (code.equals(current)) setSelected(entry);
            });
            if (getSelected() != null) {
                setScrollAmount(children().indexOf(getSelected()) * itemHeight + itemHeight / 2.0 - (height - 4) / 2.0);
            }
        }

        @Override
        public int getRowWidth() {
            return super.getRowWidth() + 50;
        }

        class Entry extends ObjectSelectionList.Entry<Entry> {
            final String code;
            private final Component language;
            private long lastClickTime;

            Entry(String code, Component language) {
                this.code = code;
                this.language = language;
            }

            @Override
            public void render(GuiGraphics graphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean hovering, float partialTick) {
                graphics.drawCenteredString(font, language, LanguageSelectionList.this.width / 2, top + height / 2 - 9 / 2, -1);
            }

            @Override
            public boolean mouseClicked(double mouseX, double mouseY, int button) {
                LanguageSelectionList.this.setSelected(this);
                if (Util.getMillis() - lastClickTime < 250L) onDone();
                lastClickTime = Util.getMillis();
                return true;
            }

            @Override
            public Component getNarration() {
                return Component.translatable("narrator.select", language);
            }
        }
    }
}
