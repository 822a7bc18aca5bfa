/*
 * Stand-in for Minecraft's NbtIo: reads and writes the NBT format (plain or gzipped) for the
 * tag kinds CompoundTag and ListTag hold.
 */
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class NbtIo {
    private NbtIo() {
    }

    public static CompoundTag read(Path file) throws IOException {
        if (!Files.exists(file)) return null;
        try (InputStream in = new BufferedInputStream(Files.newInputStream(file))) {
            return readRoot(new DataInputStream(in));
        }
    }

    public static CompoundTag readCompressed(Path file) throws IOException {
        try (InputStream in = new GZIPInputStream(Files.newInputStream(file))) {
            return readRoot(new DataInputStream(new BufferedInputStream(in)));
        }
    }

    public static void write(CompoundTag tag, Path file) throws IOException {
        try (OutputStream out = Files.newOutputStream(file)) {
            writeRoot(tag, new DataOutputStream(out));
        }
    }

    public static void writeCompressed(CompoundTag tag, Path file) throws IOException {
        try (OutputStream out = new GZIPOutputStream(Files.newOutputStream(file))) {
            writeRoot(tag, new DataOutputStream(out));
        }
    }

    private static CompoundTag readRoot(DataInput in) throws IOException {
        if (in.readByte() != 10) throw new IOException("Root tag must be a compound");
        in.readUTF();
        return (CompoundTag) readValue(in, (byte) 10);
    }

    /**
     * Recurses with no limit on nesting depth or total size, unlike Minecraft, which stops reading
     * past a maximum depth.
     */
    private static Object readValue(DataInput in, byte type) throws IOException {
        switch (type) {
            case 1: return in.readByte();
            case 2: return in.readShort();
            case 3: return in.readInt();
            case 4: return in.readLong();
            case 5: return in.readFloat();
            case 6: return in.readDouble();
            case 7: {
                byte[] bytes = new byte[in.readInt()];
                in.readFully(bytes);
                return bytes;
            }
            case 8: return in.readUTF();
            case 9: {
                byte element = in.readByte();
                int size = in.readInt();
                ListTag list = new ListTag();
                for (int i = 0; i < size; i++) {
                    Object value = readValue(in, element);
                    // Elements that are not compounds are read and dropped, unlike Minecraft's
                    // lists, which keep elements of any tag type.
                    if (value instanceof CompoundTag compound) list.add(compound);
                }
                return list;
            }
            case 10: {
                CompoundTag tag = new CompoundTag();
                for (byte child; (child = in.readByte()) != 0; ) tag.values.put(in.readUTF(), readValue(in, child));
                return tag;
            }
            case 11: {
                int[] ints = new int[in.readInt()];
                for (int i = 0; i < ints.length; i++) ints[i] = in.readInt();
                return ints;
            }
            case 12: {
                long[] longs = new long[in.readInt()];
                for (int i = 0; i < longs.length; i++) longs[i] = in.readLong();
                return longs;
            }
            default: throw new IOException("Unknown tag type " + type);
        }
    }

    private static void writeRoot(CompoundTag tag, DataOutput out) throws IOException {
        out.writeByte(10);
        out.writeUTF("");
        writeValue(tag, out);
    }

    /**
     * No case covers int or long arrays, so a compound that read one cannot be written back,
     * unlike Minecraft, which writes every tag type.
     */
    private static byte typeOf(Object value) {
        if (value instanceof Byte) return 1;
        if (value instanceof Short) return 2;
        if (value instanceof Integer) return 3;
        if (value instanceof Long) return 4;
        if (value instanceof Float) return 5;
        if (value instanceof Double) return 6;
        if (value instanceof byte[]) return 7;
        if (value instanceof String) return 8;
        if (value instanceof ListTag) return 9;
        if (value instanceof CompoundTag) return 10;
        throw new IllegalArgumentException("Not an NBT value: " + value);
    }

    private static void writeValue(Object value, DataOutput out) throws IOException {
        switch (typeOf(value)) {
            case 1 -> out.writeByte((Byte) value);
            case 2 -> out.writeShort((Short) value);
            case 3 -> out.writeInt((Integer) value);
            case 4 -> out.writeLong((Long) value);
            case 5 -> out.writeFloat((Float) value);
            case 6 -> out.writeDouble((Double) value);
            case 7 -> {
                out.writeInt(((byte[]) value).length);
                out.write((byte[]) value);
            }
            case 8 -> out.writeUTF((String) value);
            case 9 -> {
                ListTag list = (ListTag) value;
                out.writeByte(list.isEmpty() ? 0 : 10);
                out.writeInt(list.size());
                for (CompoundTag element : list) writeValue(element, out);
            }
            default -> {
                for (Map.Entry<String, Object> entry : ((CompoundTag) value).values.entrySet()) {
                    out.writeByte(typeOf(entry.getValue()));
                    out.writeUTF(entry.getKey());
                    writeValue(entry.getValue(), out);
                }
                out.writeByte(0);
            }
        }
    }
}
