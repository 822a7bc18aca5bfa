/*
 * Stand-in for Minecraft's PackSelectionModel: the selected and available resource packs.
 */
package net.minecraft.client.gui.screens.packs;

public class PackSelectionModel {
}
