/*
 * Stand-in for Minecraft's CreateWorldScreen: the world being created (its WorldCreationUiState),
 * its layout, and the Create and Cancel buttons. Create makes the world folder with the chosen
 * settings in level.dat and opens it.
 */
package net.minecraft.client.gui.screens.worldselection;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.layouts.HeaderAndFooterLayout;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.packs.PackSelectionScreen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.world.level.WorldDataConfiguration;

public class CreateWorldScreen extends Screen {
    private final Screen lastScreen;
    private final WorldCreationUiState uiState = new WorldCreationUiState();
    private final HeaderAndFooterLayout layout = new HeaderAndFooterLayout(this);

    protected CreateWorldScreen(Screen lastScreen) {
        super(Component.translatable("selectWorld.create"));
        this.lastScreen = lastScreen;
    }

    public static void openFresh(Minecraft minecraft, Screen lastScreen) {
        minecraft.setScreen(new CreateWorldScreen(lastScreen));
    }

    public WorldCreationUiState getUiState() {
        return uiState;
    }

    @Override
    protected void init() {
        // Only the footer is built; Minecraft's screen also adds its Game, World and More tabs.
        LinearLayout footer = layout.addToFooter(LinearLayout.horizontal().spacing(8));
        footer.addChild(Button.builder(Component.translatable("selectWorld.create"), button -> onCreate()).build());
        footer.addChild(Button.builder(CommonComponents.GUI_CANCEL, button -> popScreen()).build());
        layout.visitWidgets(this::addRenderableWidget);
        repositionElements();
    }

    @Override
    public void repositionElements() {
        layout.arrangeElements();
    }

    /** Writes the new world's level.dat from the chosen settings and opens it. */
    private void onCreate() {
        // Writes just these level.dat fields; Minecraft's screen passes the full settings to
        // createFreshLevel and picks a folder name no world uses yet.
        String id = uiState.getName().isBlank() ? "New World" : uiState.getName().trim();
        Path folder = minecraft.getLevelSource().getBaseDir().resolve(id.replaceAll("[\\\\/:*?\"<>|]", "_"));
        CompoundTag data = new CompoundTag();
        data.putString("LevelName", id);
        data.putInt("GameType", uiState.getGameMode() == WorldCreationUiState.SelectedGameMode.CREATIVE ? 1 : 0);
        data.putBoolean("hardcore", uiState.isHardcore());
        data.putInt("Difficulty", uiState.getDifficulty().getId());
        data.putBoolean("allowCommands", uiState.isAllowCommands());
        data.putLong("LastPlayed", System.currentTimeMillis());
        CompoundTag rules = new CompoundTag();
        uiState.getGameRules().values().forEach((rule, value) -> rules.putString(rule, value.toString()));
        data.put("GameRules", rules);
        CompoundTag root = new CompoundTag();
        root.put("Data", data);
        try {
            Files.createDirectories(folder);
            NbtIo.writeCompressed(root, folder.resolve("level.dat"));
        } catch (IOException error) {
            throw new IllegalStateException(error);
        }
        minecraft.createWorldOpenFlows().openWorld(folder.getFileName().toString(), this::popScreen);
    }

    public void popScreen() {
        minecraft.setScreen(lastScreen);
    }

    @Override
    public void onClose() {
        popScreen();
    }

    private void openDataPackSelectionScreen(WorldDataConfiguration configuration) {
        PackRepository repository = new PackRepository(minecraft.getLevelSource().getBaseDir().resolve("datapacks"));
        minecraft.setScreen(new PackSelectionScreen(repository, packs -> {
            uiState.setSettings(new WorldCreationContext(new WorldDataConfiguration(java.util.List.copyOf(packs.getSelectedIds()), configuration.enabledFeatures())));
            minecraft.setScreen(this);
        }, repository.folder(), Component.translatable("dataPack.title")));
    }

    private void openExperimentsScreen(WorldDataConfiguration configuration) {
        // The configuration is ignored; Minecraft's screen also gives the experiments screen its
        // pack repository and a callback applying the choice.
        minecraft.setScreen(new ExperimentsScreen(this));
    }
}
