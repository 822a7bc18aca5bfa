/*
 * Stand-in for Minecraft's PackRepository: the built-in pack and the packs found in the resource
 * packs folder, and the ids selected, lowest first.
 */
package net.minecraft.server.packs.repository;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.network.chat.Component;

public class PackRepository {
    private final Path folder;
    private final Map<String, Pack> available = new LinkedHashMap<>();
    private List<String> selected = new ArrayList<>(List.of("vanilla"));

    public PackRepository(Path folder) {
        this.folder = folder;
        reload();
    }

    public Path folder() {
        return folder;
    }

    public void reload() {
        available.clear();
        available.put("vanilla", new Pack("vanilla", Component.translatable("resourcePack.vanilla.name"), Component.translatable("resourcePack.vanilla.description"), true, true));
        // Every entry in the folder becomes a pack without reading any pack.mcmeta, unlike
        // Minecraft, which leaves out entries lacking valid pack metadata.
        if (Files.isDirectory(folder)) {
            try (Stream<Path> files = Files.list(folder)) {
                files.sorted().forEach(file -> {
                    String id = "file/" + file.getFileName();
                    available.put(id, new Pack(id, Component.literal(file.getFileName().toString()), Component.empty(), false, false));
                });
            } catch (IOException error) {
                throw new IllegalStateException(error);
            }
        }
        selected.removeIf(id -> !available.containsKey(id));
    }

    public Collection<Pack> getAvailablePacks() {
        return available.values();
    }

    public Collection<Pack> getSelectedPacks() {
        return selected.stream().map(available::get).toList();
    }

    public Collection<String> getSelectedIds() {
        return List.copyOf(selected);
    }

    /**
     * Unknown ids are kept as given, unlike Minecraft, which rebuilds the selection from the
     * available packs; getSelectedPacks then yields null for them.
     */
    public void setSelected(Collection<String> ids) {
        selected = new ArrayList<>(ids);
    }
}
