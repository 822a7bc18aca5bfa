/*
 * Stand-in for Minecraft's TransferableSelectionList: one of the two pack lists of the pack screen.
 */
package net.minecraft.client.gui.screens.packs;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.network.chat.Component;

public class TransferableSelectionList extends ObjectSelectionList<TransferableSelectionList.PackEntry> {
    private final Component title;

    public TransferableSelectionList(Minecraft minecraft, PackSelectionScreen screen, int width, int height, Component title) {
        super(minecraft, width, height, 33, 36);
        this.title = title;
    }

    public class PackEntry extends ObjectSelectionList.Entry<PackEntry> {
        private final PackSelectionModel.Entry pack;

        public PackEntry(Minecraft minecraft, TransferableSelectionList parent, PackSelectionModel.Entry pack) {
            this.pack = pack;
        }

        public PackSelectionModel.Entry pack() {
            return pack;
        }

        @Override
        public Component getNarration() {
            return pack.getTitle();
        }

        /**
         * Draws nothing in this stub; Minecraft's entry draws the pack's icon, title and
         * description.
         */
        @Override
        public void render(GuiGraphics graphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean hovering, float partialTick) {
        }
    }
}
