/*
 * Writes frames of ARGB pixels as an animated GIF to the given stream. The first addFrame writes
 * the header and looping extension once. Each frame is binned into a 15-bit colour histogram,
 * reduced by ColorQuantizer to a palette and a bin lookup, then written as a graphic control
 * extension, an image descriptor with its own colour table, and LZW data packed by BlockWriter.
 * finish writes the trailer and flushes but does not close the stream, so it is called once after
 * the last frame.
 */
package core.convert.base.gif;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Writes an animated GIF89a: each frame gets its own colour table of up to 256 colours (median
 * cut), LZW-compressed pixels, and the NETSCAPE2.0 extension makes the animation loop forever.
 */
public final class GifEncoder {

    private final OutputStream out;
    private final int width;
    private final int height;
    /**
     * The frame delay in hundredths of a second, the unit GIF stores.
     */
    private final int delayCentis;
    private boolean started;

    /**
     * @param delayMs how long each frame shows
     */
    public GifEncoder(OutputStream out, int width, int height, int delayMs) {
        this.out = out;
        this.width = width;
        this.height = height;
        // Example: 100 ms gives 10; 4 ms rounds to 0 and is raised to 1.
        this.delayCentis = Math.max(1, Math.round(delayMs / 10f));
    }

    /** Adds a frame of width * height ARGB pixels, row by row. */
    public void addFrame(int[] argb) throws IOException {
        if (!started) {
            writeHeader();
            started = true;
        }
        int[] histogram = new int[32768];
        for (int p : argb) {
            histogram[bin(p)]++;
        }
        int[] palette = ColorQuantizer.palette(histogram, 256);
        // GIF's LZW minimum code size is at least 2: one to four colours give 2 bits, five give 3,
        // 256 give 8.
        int bits = 2;
        while ((1 << bits) < palette.length) {
            bits++;
        }
        byte[] lookup = ColorQuantizer.lookup(histogram, palette);
        byte[] indices = new byte[argb.length];
        for (int i = 0; i < argb.length; i++) {
            indices[i] = lookup[bin(argb[i])];
        }
        // Graphic control extension: no transparency, the frame's delay.
        out.write(new byte[]{0x21, (byte) 0xF9, 4, 0});
        writeShort(delayCentis);
        // Transparent colour index 0 (unused) and the block terminator.
        out.write(new byte[]{0, 0});
        // Image descriptor with a local colour table of 2^bits entries.
        out.write(0x2C);
        writeShort(0);
        writeShort(0);
        writeShort(width);
        writeShort(height);
        // 0x80 sets the local table flag; the low bits give a size of 2^bits entries.
        out.write(0x80 | (bits - 1));
        for (int i = 0; i < (1 << bits); i++) {
            // Entries past the palette are padded with black to fill the power-of-two table.
            int c = i < palette.length ? palette[i] : 0;
            out.write((c >> 16) & 0xFF);
            out.write((c >> 8) & 0xFF);
            out.write(c & 0xFF);
        }
        writeLzw(indices, bits);
    }

    /** Ends the file. */
    public void finish() throws IOException {
        if (!started) {
            writeHeader();
        }
        out.write(0x3B);
        out.flush();
    }

    private static int bin(int argb) {
        // Keeps the top 5 bits of each channel and drops alpha. Example: 0xFF8040 gives 31 << 10 |
        // 16 << 5 | 8 = 32264.
        return ((argb >> 9) & 0x7C00) | ((argb >> 6) & 0x03E0) | ((argb >> 3) & 0x001F);
    }

    private void writeHeader() throws IOException {
        out.write("GIF89a".getBytes("US-ASCII"));
        writeShort(width);
        writeShort(height);
        // No global colour table; background 0; square pixels.
        out.write(new byte[]{0, 0, 0});
        out.write(new byte[]{0x21, (byte) 0xFF, 11});
        out.write("NETSCAPE2.0".getBytes("US-ASCII"));
        // Loop count 0: for ever.
        out.write(new byte[]{3, 1, 0, 0, 0});
    }

    private void writeShort(int value) throws IOException {
        // GIF stores 16-bit values low byte first.
        out.write(value & 0xFF);
        out.write((value >> 8) & 0xFF);
    }

    private void writeLzw(byte[] indices, int minCodeSize) throws IOException {
        out.write(minCodeSize);
        BlockWriter blocks = new BlockWriter(out);
        // Codes below clear are single palette indices; clear, end, then the first free table code
        // follow.
        int clear = 1 << minCodeSize;
        int end = clear + 1;
        int next = end + 1;
        int codeSize = minCodeSize + 1;
        Map<Integer, Integer> table = new HashMap<>();
        blocks.write(clear, codeSize);
        // A frame's pixel count is assumed to be at least one, as indices[0] is read.
        int prefix = indices[0] & 0xFF;
        for (int i = 1; i < indices.length; i++) {
            int k = indices[i] & 0xFF;
            // The prefix code needs at most 12 bits and k 8, so the key fits an int.
            int key = (prefix << 8) | k;
            Integer code = table.get(key);
            if (code != null) {
                prefix = code;
                continue;
            }
            // The longest match ends here: its code is emitted and a new entry prefix plus k is
            // added.
            blocks.write(prefix, codeSize);
            // The decoder widens its codes once its table (one entry behind ours) fills this size.
            if (next > (1 << codeSize) - 1 && codeSize < 12) {
                // Example: with minCodeSize 8, codes widen from 9 to 10 bits once next passes 511.
                codeSize++;
            }
            if (next < 4096) {
                table.put(key, next++);
            } else {
                // At 4096 entries the 12-bit limit is reached, so a clear code restarts the table
                // and the code size.
                blocks.write(clear, codeSize);
                table.clear();
                next = end + 1;
                codeSize = minCodeSize + 1;
            }
            // The unmatched index starts the next string.
            prefix = k;
        }
        blocks.write(prefix, codeSize);
        // The same widening check as in the loop keeps the end code at the width the decoder
        // expects.
        if (next > (1 << codeSize) - 1 && codeSize < 12) {
            codeSize++;
        }
        blocks.write(end, codeSize);
        blocks.finish();
    }

    /** Packs codes least significant bit first into data sub-blocks of up to 255 bytes. */
    private static final class BlockWriter {
        private final OutputStream out;
        /**
         * 255 bytes is the largest data sub-block GIF allows.
         */
        private final byte[] block = new byte[255];
        private int size;
        private int bits;
        private int bitCount;

        BlockWriter(OutputStream out) {
            this.out = out;
        }

        void write(int code, int length) throws IOException {
            // Fewer than 8 bits are pending and codes are at most 12 bits, so at most 19 bits are
            // used.
            bits |= code << bitCount;
            bitCount += length;
            while (bitCount >= 8) {
                put(bits & 0xFF);
                bits >>>= 8;
                bitCount -= 8;
            }
        }

        private void put(int b) throws IOException {
            block[size++] = (byte) b;
            if (size == 255) {
                flushBlock();
            }
        }

        private void flushBlock() throws IOException {
            if (size > 0) {
                // Each sub-block is prefixed by its byte count.
                out.write(size);
                out.write(block, 0, size);
                size = 0;
            }
        }

        void finish() throws IOException {
            if (bitCount > 0) {
                // The last partial byte is padded with zero bits above the code.
                put(bits & 0xFF);
                bits = 0;
                bitCount = 0;
            }
            flushBlock();
            // A zero-length sub-block ends the image data.
            out.write(0);
        }
    }
}
