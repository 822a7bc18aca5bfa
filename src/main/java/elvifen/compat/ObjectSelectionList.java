/*
 * Subclasses the game's ObjectSelectionList under the same simple name and passes the constructor
 * arguments straight through. It is abstract, so only subclasses can create instances.
 */
package elvifen.compat;

import net.minecraft.client.Minecraft;

public abstract class ObjectSelectionList<E extends net.minecraft.client.gui.components.ObjectSelectionList.Entry<E>> extends net.minecraft.client.gui.components.ObjectSelectionList<E> {
    public ObjectSelectionList(Minecraft minecraft, int width, int height, int top, int itemHeight) {
        super(minecraft, width, height, top, itemHeight);
    }
}
