/*
 * Stand-in for Minecraft's CreateBuffetWorldScreen: the single-biome world options, a list of
 * biomes by name.
 */
package net.minecraft.client.gui.screens;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.network.chat.Component;

public class CreateBuffetWorldScreen extends Screen {
    private final Screen parent;
    private BiomeList list;

    public CreateBuffetWorldScreen(Screen parent) {
        super(Component.translatable("createWorld.customize.buffet.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Always the same three biomes; Minecraft lists the biomes from the game's registry.
        list = addRenderableWidget(new BiomeList(List.of("plains", "desert", "forest")));
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }

    class BiomeList extends ObjectSelectionList<BiomeList.Entry> {
        BiomeList(List<String> biomes) {
            super(CreateBuffetWorldScreen.this.minecraft, CreateBuffetWorldScreen.this.width, CreateBuffetWorldScreen.this.height - 77, 40, 16);
            for (String biome : biomes) addEntry(new Entry(Component.translatable("biome.minecraft." + biome)));
        }

        class Entry extends ObjectSelectionList.Entry<Entry> {
            final Component name;

            Entry(Component name) {
                this.name = name;
            }

            @Override
            public Component getNarration() {
                return name;
            }

            @Override
            public void render(GuiGraphics graphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean hovering, float partialTick) {
            }
        }
    }
}
