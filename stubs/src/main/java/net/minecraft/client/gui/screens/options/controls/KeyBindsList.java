/*
 * Stand-in for Minecraft's KeyBindsList: the key binds grouped under their category titles, each
 * row with the bind's name, a button showing its key (which selects it for rebinding) and a reset
 * button. A key shared by two binds is shown in brackets.
 */
package net.minecraft.client.gui.screens.options.controls;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;

public class KeyBindsList extends ContainerObjectSelectionList<KeyBindsList.Entry> {
    final KeyBindsScreen keyBindsScreen;

    public KeyBindsList(KeyBindsScreen keyBindsScreen, Minecraft minecraft) {
        super(minecraft, keyBindsScreen.width, keyBindsScreen.layout.getContentHeight(), keyBindsScreen.layout.getHeaderHeight(), 20);
        this.keyBindsScreen = keyBindsScreen;
        // Categories appear in the order of their first bind here; Minecraft sorts a copy of the
        // binds by category order first.
        List<String> categories = java.util.Arrays.stream(minecraft.options.keyMappings).map(KeyMapping::getCategory).distinct().toList();
        for (String category : categories) {
            addEntry(new CategoryEntry(Component.translatable(category)));
            for (KeyMapping key : minecraft.options.keyMappings) {
                if (key.getCategory().equals(category)) addEntry(new KeyEntry(key, Component.translatable(key.getName())));
            }
        }
        refreshEntries();
    }

    /**
     * Only the rows are refreshed here; Minecraft's also calls KeyMapping.resetMapping so that new
     * keys take effect at once.
     */
    public void resetMappingAndUpdateButtons() {
        refreshEntries();
    }

    public void refreshEntries() {
        children().forEach(Entry::refreshEntry);
    }

    @Override
    public int getRowWidth() {
        return 340;
    }

    public abstract static class Entry extends ContainerObjectSelectionList.Entry<Entry> {
        abstract void refreshEntry();
    }

    public class CategoryEntry extends Entry {
        final Component name;

        public CategoryEntry(Component name) {
            this.name = name;
        }

        @Override
        public void render(GuiGraphics graphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean hovering, float partialTick) {
            graphics.drawCenteredString(minecraft.font, name, KeyBindsList.this.width / 2, top + height - 9 - 1, -1);
        }

        @Override
        public List<? extends GuiEventListener> children() {
            return List.of();
        }

        @Override
        public List<? extends NarratableEntry> narratables() {
            return List.of();
        }

        @Override
        void refreshEntry() {
        }
    }

    public class KeyEntry extends Entry {
        private final KeyMapping key;
        private final Component name;
        private final Button changeButton;
        private final Button resetButton;

        KeyEntry(KeyMapping key, Component name) {
            this.key = key;
            this.name = name;
            this.changeButton = Button.builder(name, button -> {
                keyBindsScreen.selectedKey = key;
                resetMappingAndUpdateButtons();
            }).bounds(0, 0, 75, 20).build();
            this.resetButton = Button.builder(Component.translatable("controls.reset"), button -> {
                key.setKey(key.getDefaultKey());
                resetMappingAndUpdateButtons();
            }).bounds(0, 0, 50, 20).build();
        }

        @Override
        public void render(GuiGraphics graphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean hovering, float partialTick) {
            resetButton.setPosition(left + width - resetButton.getWidth(), top);
            changeButton.setPosition(resetButton.getX() - 5 - changeButton.getWidth(), top);
            graphics.drawString(minecraft.font, name, left, top + height / 2 - 9 / 2, -1);
            changeButton.render(graphics, mouseX, mouseY, partialTick);
            resetButton.render(graphics, mouseX, mouseY, partialTick);
        }

        @Override
        public List<? extends GuiEventListener> children() {
            return List.of(changeButton, resetButton);
        }

        @Override
        public List<? extends NarratableEntry> narratables() {
            return List.of(changeButton, resetButton);
        }

        /** Shows the key, "> key <" while it waits for a new one, "[ key ]" when another bind shares it. */
        @Override
        void refreshEntry() {
            Component shown = key.getTranslatedKeyMessage();
            boolean shared = false;
            if (!key.isUnbound()) {
                for (KeyMapping other : minecraft.options.keyMappings) shared |= other != key && key.same(other);
            }
            // The arrows and brackets carry no colour here; Minecraft shows the selected key in
            // yellow and a shared key in red.
            if (keyBindsScreen.selectedKey == key) shown = Component.literal("> ").append(shown).append(" <");
            else if (shared) shown = Component.literal("[ ").append(shown).append(" ]");
            changeButton.setMessage(shown);
            resetButton.active = !key.isDefault();
        }
    }
}
