/*
 * Stand-in for Minecraft's TransferableSelectionList: one of the two pack lists.
 */
package net.minecraft.client.gui.screens.packs;

public class TransferableSelectionList extends net.minecraft.client.gui.components.ObjectSelectionList<TransferableSelectionList.PackEntry> {
    public class PackEntry extends net.minecraft.client.gui.components.ObjectSelectionList.Entry<PackEntry> {
    }
}
