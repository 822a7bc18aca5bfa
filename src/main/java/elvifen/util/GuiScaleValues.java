/*
 * Lists GUI scale values from 0 up to the window's largest scale; the size is recomputed on every
 * call.
 */
package elvifen.util;

import java.util.AbstractList;
import java.util.Objects;

import net.minecraft.client.Minecraft;

public final class GuiScaleValues extends AbstractList<Integer> {
    @Override
    public int size() {
        Minecraft minecraft = Minecraft.getInstance();
        int maximum = minecraft.getWindow().calculateScale(0, minecraft.options.forceUnicodeFont().get());
        // At least 1, so the list always holds 0 and 1.
        return Math.max(1, maximum) + 1;
    }

    @Override
    public Integer get(int index) {
        Objects.checkIndex(index, size());
        return index;
    }
}
