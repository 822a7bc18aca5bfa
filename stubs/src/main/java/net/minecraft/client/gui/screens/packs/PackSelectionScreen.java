/*
 * Stand-in for Minecraft's PackSelectionScreen: the available and selected pack lists over a
 * PackSelectionModel; Done commits the selection.
 */
package net.minecraft.client.gui.screens.packs;

import java.nio.file.Path;
import java.util.function.Consumer;
import java.util.stream.Stream;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.repository.PackRepository;

public class PackSelectionScreen extends Screen {
    private final PackSelectionModel model;
    private final Path packDir;
    private TransferableSelectionList availablePackList;
    private TransferableSelectionList selectedPackList;
    private Button doneButton;

    public PackSelectionScreen(PackRepository repository, Consumer<PackRepository> output, Path packDir, Component title) {
        super(title);
        this.model = new PackSelectionModel(this::populateLists, repository, output);
        this.packDir = packDir;
    }

    @Override
    protected void init() {
        availablePackList = addRenderableWidget(new TransferableSelectionList(minecraft, this, 200, height, Component.translatable("pack.available.title")));
        selectedPackList = addRenderableWidget(new TransferableSelectionList(minecraft, this, 200, height, Component.translatable("pack.selected.title")));
        // Only the Done button is added here, unlike Minecraft's screen, which also has an
        // open-pack-folder button.
        doneButton = addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, button -> onClose()).bounds(width / 2 + 4, height - 48, 150, 20).build());
        populateLists();
    }

    private void populateLists() {
        if (availablePackList == null) return;
        updateList(availablePackList, model.getUnselected());
        updateList(selectedPackList, model.getSelected());
    }

    private void updateList(TransferableSelectionList list, Stream<PackSelectionModel.Entry> entries) {
        list.replaceEntries(entries.map(entry -> list.new PackEntry(minecraft, list, entry)).toList());
    }

    /**
     * Empty in this stub because it watches no pack folder; Minecraft's screen closes its folder
     * watcher here.
     */
    private void closeWatcher() {
    }

    @Override
    public void onClose() {
        model.commit();
        closeWatcher();
    }
}
