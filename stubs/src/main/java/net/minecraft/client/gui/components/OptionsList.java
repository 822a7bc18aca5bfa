/*
 * Stand-in for Minecraft's OptionsList: the list of option rows.
 */
package net.minecraft.client.gui.components;

public class OptionsList extends ContainerObjectSelectionList<OptionsList.Entry> {
    public abstract static class Entry extends ContainerObjectSelectionList.Entry<Entry> {
    }
}
