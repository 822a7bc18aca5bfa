/*
 * Writes an ARGB int array to a PNG file: signature, IHDR, zlib-compressed scanlines as IDAT data,
 * then IEND. Each row is Sub-filtered and streamed through a Deflater into an OutputStream that
 * wraps every write as its own IDAT chunk. The compressed image is therefore never held in memory
 * as a whole, and chunk() frames each piece with its length and CRC.
 */
package elvifen.util;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

/**
 * A lossless writer for the fixed panorama PNG: 8-bit RGBA, written from ARGB pixels.
 */
public final class PanoramaPng {
    /**
     * The standard 8-byte PNG file signature.
     */
    private static final long SIGNATURE = 0x89504E470D0A1A0AL;
    /**
     * Chunk type codes, packed as four ASCII bytes in big-endian order.
     */
    private static final int IHDR = ('I' << 24) | ('H' << 16) | ('D' << 8) | 'R';
    private static final int IDAT = ('I' << 24) | ('D' << 16) | ('A' << 8) | 'T';
    private static final int IEND = ('I' << 24) | ('E' << 16) | ('N' << 8) | 'D';

    private PanoramaPng() {
    }

    static void write(int[] argb, int width, int height, Path file) throws IOException {
        // multiplyExact throws ArithmeticException on overflow. The length check also keeps the
        // pixel index below from overflowing.
        if (width <= 0 || height <= 0 || argb.length != Math.multiplyExact(width, height))
            throw new IllegalArgumentException("Invalid panorama dimensions");
        try (var out = new DataOutputStream(new BufferedOutputStream(
                Files.newOutputStream(file), 1 << 16))) {
            out.writeLong(SIGNATURE);
            // The 13-byte IHDR body: width, height, bit depth 8, colour type 6 (RGBA), and zero
            // for compression, filter and interlace.
            byte[] header = ByteBuffer.allocate(Integer.BYTES * 2 + Byte.BYTES * 5)
                    .putInt(width).putInt(height)
                    .put((byte) 8).put((byte) 6)
                    .put((byte) 0).put((byte) 0).put((byte) 0).array();
            chunk(out, IHDR, header, 0, header.length);

            // PNG readers concatenate all IDAT data, so splitting the zlib stream at arbitrary
            // write boundaries is valid.
            OutputStream chunks = new OutputStream() {
                public void write(int value) throws IOException {
                    byte[] scalar = new byte[]{(byte) value};
                    chunk(out, IDAT, scalar, 0, 1);
                }

                public void write(byte[] data, int offset, int length) throws IOException {
                    if (length > 0)
                        chunk(out, IDAT, data, offset, length);
                }
            };
            var deflater = new Deflater(Deflater.BEST_SPEED);
            // Closing this stream finishes the zlib data into IDAT chunks before IEND is written.
            // The caller-supplied Deflater is ended in finally to free its native memory.
            try (var compressed = new DeflaterOutputStream(chunks, deflater, 1 << 16)) {
                // One filter-type byte plus 4 bytes per pixel. For a width of 100 this is 401.
                byte[] row = new byte[Math.addExact(Math.multiplyExact(width, 4), 1)];
                // Sub filter: each byte is stored as the difference from the pixel to its left.
                row[0] = 1;
                for (int y = 0; y < height; y++) {
                    // previous restarts at 0 for each row, so the first pixel of a row is stored
                    // unchanged.
                    int previous = 0;
                    for (int x = 0; x < width; x++) {
                        int pixel = argb[y * width + x];
                        int offset = 1 + x * 4;
                        // The byte cast keeps only the low 8 bits, giving each channel's
                        // difference modulo 256. For example, red 0x10 after 0xF0 stores 0x20.
                        // Channels are written in R, G, B, A order.
                        row[offset] = (byte) ((pixel >>> 16) - (previous >>> 16));
                        row[offset + 1] = (byte) ((pixel >>> 8) - (previous >>> 8));
                        row[offset + 2] = (byte) (pixel - previous);
                        row[offset + 3] = (byte) ((pixel >>> 24) - (previous >>> 24));
                        previous = pixel;
                    }
                    compressed.write(row);
                }
            } finally {
                deflater.end();
            }
            chunk(out, IEND, new byte[0], 0, 0);
        }
    }

    private static void chunk(DataOutputStream out, int type, byte[] data,
            int offset, int length) throws IOException {
        out.writeInt(length);
        out.writeInt(type);
        out.write(data, offset, length);
        var crc = new CRC32();
        // The CRC covers the four type bytes and the data, not the length. update(int) uses only
        // the low 8 bits of its argument.
        crc.update(type >>> 24);
        crc.update(type >>> 16);
        crc.update(type >>> 8);
        crc.update(type);
        crc.update(data, offset, length);
        out.writeInt((int) crc.getValue());
    }
}
