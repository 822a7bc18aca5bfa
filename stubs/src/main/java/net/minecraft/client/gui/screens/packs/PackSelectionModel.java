/*
 * Stand-in for Minecraft's PackSelectionModel: the selected and available packs of a pack
 * repository. Moving an entry changes the lists; commit hands the selection to the output.
 */
package net.minecraft.client.gui.screens.packs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackCompatibility;
import net.minecraft.server.packs.repository.PackRepository;

public class PackSelectionModel {
    private final PackRepository repository;
    final List<Pack> selected;
    final List<Pack> unselected;
    private final Runnable onListChanged;
    private final Consumer<PackRepository> output;

    public PackSelectionModel(Runnable onListChanged, PackRepository repository, Consumer<PackRepository> output) {
        this.onListChanged = onListChanged;
        this.repository = repository;
        this.output = output;
        this.selected = new ArrayList<>(repository.getSelectedPacks());
        Collections.reverse(selected);
        this.unselected = new ArrayList<>(repository.getAvailablePacks());
        unselected.removeAll(selected);
    }

    public Stream<Entry> getUnselected() {
        return unselected.stream().map(pack -> new Entry(pack, false));
    }

    public Stream<Entry> getSelected() {
        return selected.stream().map(pack -> new Entry(pack, true));
    }

    public void commit() {
        List<Pack> order = new ArrayList<>(selected);
        Collections.reverse(order);
        repository.setSelected(order.stream().map(Pack::getId).toList());
        output.accept(repository);
    }

    /**
     * Selected packs that have gone from the repository stay selected here; Minecraft drops them
     * from the selected list when it reloads.
     */
    public void findNewPacks() {
        repository.reload();
        unselected.clear();
        unselected.addAll(repository.getAvailablePacks());
        unselected.removeAll(selected);
        onListChanged.run();
    }

    public final class Entry {
        private final Pack pack;
        private final boolean isSelected;

        Entry(Pack pack, boolean isSelected) {
            this.pack = pack;
            this.isSelected = isSelected;
        }

        public Pack pack() {
            return pack;
        }

        public String getId() {
            return pack.getId();
        }

        public Component getTitle() {
            return pack.getTitle();
        }

        public Component getDescription() {
            return pack.getDescription();
        }

        public Component getExtendedDescription() {
            return pack.getDescription();
        }

        public PackCompatibility getCompatibility() {
            return pack.getCompatibility();
        }

        public boolean isFixedPosition() {
            return pack.isFixedPosition();
        }

        public boolean isSelected() {
            return isSelected;
        }

        public boolean canSelect() {
            return !isSelected;
        }

        public boolean canUnselect() {
            return isSelected && !pack.isRequired();
        }

        /**
         * Here the pack always goes to the top of the selected list; Minecraft inserts it where
         * the pack's default position places it.
         */
        public void select() {
            unselected.remove(pack);
            selected.add(0, pack);
            onListChanged.run();
        }

        /**
         * Here the pack is appended to the end; Minecraft also inserts it by the pack's default
         * position.
         */
        public void unselect() {
            selected.remove(pack);
            unselected.add(pack);
            onListChanged.run();
        }

        public boolean canMoveUp() {
            int index = selected.indexOf(pack);
            return isSelected && index > 0 && !pack.isFixedPosition() && !selected.get(index - 1).isFixedPosition();
        }

        public boolean canMoveDown() {
            int index = selected.indexOf(pack);
            return isSelected && index >= 0 && index < selected.size() - 1 && !pack.isFixedPosition() && !selected.get(index + 1).isFixedPosition();
        }

        public void moveUp() {
            move(-1);
        }

        public void moveDown() {
            move(1);
        }

        private void move(int by) {
            int index = selected.indexOf(pack);
            Collections.swap(selected, index, index + by);
            onListChanged.run();
        }
    }
}
