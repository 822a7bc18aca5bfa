/*
 * Stand-in for Minecraft's ListTag: a list of NBT compounds.
 */
package net.minecraft.nbt;

import java.util.ArrayList;

public class ListTag extends ArrayList<CompoundTag> implements Tag {
    @Override
    public byte getId() {
        return 9;
    }

    public CompoundTag getCompound(int index) {
        return get(index);
    }
}
