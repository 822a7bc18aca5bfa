/*
 * Stand-in for Minecraft's Tag: a value of the NBT format, read and written by NbtIo.
 */
package net.minecraft.nbt;

public interface Tag {
    byte getId();
}
