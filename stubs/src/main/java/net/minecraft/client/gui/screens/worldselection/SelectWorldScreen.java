/*
 * Stand-in for Minecraft's SelectWorldScreen: the singleplayer world list with its search box;
 * the selected world enables the world buttons.
 */
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.storage.LevelSummary;

public class SelectWorldScreen extends Screen {
    protected final Screen lastScreen;
    protected EditBox searchBox;
    private WorldSelectionList list;
    private LevelSummary selected;

    public SelectWorldScreen(Screen lastScreen) {
        super(Component.translatable("selectWorld.title"));
        this.lastScreen = lastScreen;
    }

    @Override
    protected void init() {
        searchBox = new EditBox(font, width / 2 - 100, 22, 200, 20, searchBox, Component.translatable("selectWorld.search"));
        searchBox.setResponder(text -> list.updateFilter(text));
        list = addRenderableWidget(new WorldSelectionList(this, minecraft, width, height - 112, 48, 36, searchBox.getValue(), list));
        addWidget(searchBox);
    }

    @Override
    protected void setInitialFocus() {
        setFocused(searchBox);
    }

    /**
     * This only stores the summary. The game's screen uses it to enable or disable its play, edit,
     * delete and re-create buttons, and this stub has none of them.
     */
    public void updateButtonStatus(LevelSummary summary) {
        selected = summary;
    }

    @Override
    public void onClose() {
        minecraft.setScreen(lastScreen);
    }
}
