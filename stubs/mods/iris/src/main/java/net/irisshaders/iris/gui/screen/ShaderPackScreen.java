/*
 * Stand-in for Iris's ShaderPackScreen, for the settings screen's Shader Packs tab: lists the packs in
 * the game's shaderpacks folder, which Iris makes when it starts (here the screen can't be built
 * without it), with Done going back to the screen it was opened from.
 */
package net.irisshaders.iris.gui.screen;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public class ShaderPackScreen extends Screen {
    private final Screen parent;
    private final List<String> packs;

    public ShaderPackScreen(Screen parent) {
        super(Component.translatable("options.iris.shaderPackSelection.title"));
        this.parent = parent;
        try (Stream<Path> files = Files.list(Minecraft.getInstance().gameDirectory.toPath().resolve("shaderpacks"))) {
            packs = files.map(file -> file.getFileName().toString()).sorted().toList();
        } catch (IOException error) {
            throw new UncheckedIOException(error);
        }
    }

    @Override
    protected void init() {
        for (int i = 0; i < packs.size(); i++) {
            addRenderableWidget(new StringWidget(width / 2 - 100, 40 + 12 * i, 200, 9, Component.literal(packs.get(i)), font));
        }
        addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, button -> onClose()).bounds(width / 2 - 100, height - 30, 200, 20).build());
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }
}
