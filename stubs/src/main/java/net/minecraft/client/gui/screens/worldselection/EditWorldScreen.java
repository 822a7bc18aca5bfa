/*
 * Stand-in for Minecraft's EditWorldScreen: the world's name field; Save renames the world and
 * reports true to the callback, Cancel reports false.
 */
package net.minecraft.client.gui.screens.worldselection;

import java.io.IOException;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.storage.LevelStorageSource;

public class EditWorldScreen extends Screen {
    private final BooleanConsumer callback;
    private final LevelStorageSource.LevelStorageAccess levelAccess;
    private final String levelName;
    private EditBox nameEdit;

    private EditWorldScreen(Minecraft minecraft, LevelStorageSource.LevelStorageAccess levelAccess, String levelName, BooleanConsumer callback) {
        super(Component.translatable("selectWorld.edit.title"));
        this.callback = callback;
        this.levelAccess = levelAccess;
        this.levelName = levelName;
    }

    public static EditWorldScreen create(Minecraft minecraft, LevelStorageSource.LevelStorageAccess levelAccess, BooleanConsumer callback) throws IOException {
        return new EditWorldScreen(minecraft, levelAccess, levelAccess.getSummary().getLevelName(), callback);
    }

    @Override
    protected void init() {
        nameEdit = addRenderableWidget(new EditBox(font, width / 2 - 100, 40, 200, 20, Component.translatable("selectWorld.enterName")));
        nameEdit.setValue(levelName);
        addRenderableWidget(Button.builder(Component.translatable("selectWorld.edit.save"), button -> onRename(nameEdit.getValue())).bounds(width / 2 - 100, height - 48, 98, 20).build());
        addRenderableWidget(Button.builder(CommonComponents.GUI_CANCEL, button -> onClose()).bounds(width / 2 + 2, height - 48, 98, 20).build());
    }

    private void onRename(String name) {
        try {
            levelAccess.renameLevel(name);
        } catch (IOException error) {
            // A failed rename throws here. The game's screen instead logs the error, shows a
            // world-access failure toast, and still reports true to the callback.
            throw new IllegalStateException(error);
        }
        callback.accept(true);
    }

    @Override
    public void onClose() {
        callback.accept(false);
    }
}
