/*
 * Reduces a histogram of 32768 colour bins to a small palette by median cut, then maps each used
 * bin to its nearest palette entry. palette copies the used bin numbers into one array and keeps
 * boxes as {from, to} index ranges of it, end exclusive. Each round it splits the box whose widest
 * channel range times pixel count is largest. split reorders the bins in place, so both halves
 * stay contiguous ranges. lookup is called afterwards with that palette to build a table from bin
 * to colour index.
 */
package core.convert.base.gif;

import java.util.ArrayList;
import java.util.List;

/**
 * Median-cut colour reduction over a histogram of 15-bit colours (5 bits a channel; bin =
 * r5 << 10 | g5 << 5 | b5).
 */
final class ColorQuantizer {

    private ColorQuantizer() {
    }

    /** Up to maxColors RGB colours (0xRRGGBB) that stand for the histogram's colours. */
    static int[] palette(int[] histogram, int maxColors) {
        // Counting the used bins first lets the bins array be sized exactly.
        int used = 0;
        for (int count : histogram) {
            if (count > 0) {
                used++;
            }
        }
        int[] bins = new int[used];
        for (int bin = 0, i = 0; bin < histogram.length; bin++) {
            if (histogram[bin] > 0) {
                bins[i++] = bin;
            }
        }
        List<int[]> boxes = new ArrayList<>();
        // A single box covering every used bin; an empty histogram gives the box {0, 0}.
        boxes.add(new int[]{0, used});
        while (boxes.size() < maxColors) {
            int best = -1;
            long bestScore = 0;
            for (int b = 0; b < boxes.size(); b++) {
                int[] box = boxes.get(b);
                // Bins are distinct, so a box of two or more bins differs in some channel and has
                // a widest range of at least 1, which split relies on.
                if (box[1] - box[0] < 2) {
                    continue;
                }
                // Example: range 20 over 1000 pixels scores 20000 and is split before range 31
                // over 500 pixels, which scores 15500.
                long score = (long) widestRange(bins, box)[1] * pixels(histogram, bins, box);
                if (score > bestScore) {
                    bestScore = score;
                    best = b;
                }
            }
            // No box can be split, so the palette ends up with fewer than maxColors entries.
            if (best < 0) {
                break;
            }
            int[] box = boxes.get(best);
            int[] split = split(histogram, bins, box);
            // The lower half takes the box's slot and the upper half is appended, so the other
            // boxes keep their indices.
            boxes.set(best, new int[]{box[0], split[0]});
            boxes.add(new int[]{split[0], box[1]});
        }
        // With an empty histogram the single box averages to 0, giving a one-entry black palette.
        int[] palette = new int[Math.max(boxes.size(), 1)];
        for (int b = 0; b < boxes.size(); b++) {
            palette[b] = average(histogram, bins, boxes.get(b));
        }
        return palette;
    }

    /** For each used bin, the index of the nearest palette colour. */
    static byte[] lookup(int[] histogram, int[] palette) {
        // Bins with no pixels stay at index 0.
        byte[] lookup = new byte[histogram.length];
        for (int bin = 0; bin < histogram.length; bin++) {
            if (histogram[bin] == 0) {
                continue;
            }
            // The bin is widened to 8-bit channels the same way average does, so distances compare
            // like with like.
            int r = expand(bin >> 10), g = expand((bin >> 5) & 31), b = expand(bin & 31);
            int nearest = 0;
            int nearestDistance = Integer.MAX_VALUE;
            for (int i = 0; i < palette.length; i++) {
                int dr = r - ((palette[i] >> 16) & 0xFF);
                int dg = g - ((palette[i] >> 8) & 0xFF);
                int db = b - (palette[i] & 0xFF);
                int distance = dr * dr + dg * dg + db * db;
                // A strict comparison keeps the lower index when two palette colours are equally
                // near.
                if (distance < nearestDistance) {
                    nearestDistance = distance;
                    nearest = i;
                }
            }
            // Indices up to 255 fit in a byte read as unsigned.
            lookup[bin] = (byte) nearest;
        }
        return lookup;
    }

    private static int channel(int bin, int channel) {
        // Channel 0 is red (bits 10 to 14), 1 green (bits 5 to 9), 2 blue (bits 0 to 4).
        return (bin >> (10 - 5 * channel)) & 31;
    }

    private static int expand(int value5) {
        // Repeats the top bits into the low three: 31 becomes 255, 16 becomes 132, 0 stays 0.
        return (value5 << 3) | (value5 >> 2);
    }

    /** {channel, range} of the channel whose values spread widest in the box. */
    private static int[] widestRange(int[] bins, int[] box) {
        // Starting the range at -1 lets the first channel win even at range 0; ties keep the
        // earlier channel, red first.
        int[] result = {0, -1};
        for (int c = 0; c < 3; c++) {
            int min = 31, max = 0;
            for (int i = box[0]; i < box[1]; i++) {
                int v = channel(bins[i], c);
                min = Math.min(min, v);
                max = Math.max(max, v);
            }
            if (max - min > result[1]) {
                result[0] = c;
                result[1] = max - min;
            }
        }
        return result;
    }

    private static long pixels(int[] histogram, int[] bins, int[] box) {
        long sum = 0;
        for (int i = box[0]; i < box[1]; i++) {
            sum += histogram[bins[i]];
        }
        return sum;
    }

    /**
     * Splits the box at the pixel median of its widest channel: bins up to the median value go
     * first. Returns {index where the second half begins}.
     */
    private static int[] split(int[] histogram, int[] bins, int[] box) {
        int c = widestRange(bins, box)[0];
        // Pixel counts per value of the chosen channel, 32 possible values.
        long[] counts = new long[32];
        int min = 31, max = 0;
        for (int i = box[0]; i < box[1]; i++) {
            int v = channel(bins[i], c);
            counts[v] += histogram[bins[i]];
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        long half = pixels(histogram, bins, box) / 2;
        int cut = min;
        long sum = counts[min];
        // Stopping at max - 1 keeps cut below max, so the upper half is never empty. Example: 10
        // pixels at value 3 and 90 at value 7 give half 50; the sum stays 10, so cut walks to 6
        // and the halves are {3} and {7}.
        while (sum < half && cut < max - 1) {
            cut++;
            sum += counts[cut];
        }
        // Partition: values <= cut before the others; both sides hold a value since min <= cut < max.
        int lo = box[0], hi = box[1] - 1;
        // Two-pointer partition: lo passes values up to cut, larger ones are swapped to the end;
        // lo ends at the first bin of the upper half.
        while (lo <= hi) {
            if (channel(bins[lo], c) <= cut) {
                lo++;
            } else {
                int t = bins[lo];
                bins[lo] = bins[hi];
                bins[hi] = t;
                hi--;
            }
        }
        return new int[]{lo};
    }

    private static int average(int[] histogram, int[] bins, int[] box) {
        // The mean of each channel is weighted by pixel count; integer division truncates it.
        long r = 0, g = 0, b = 0, n = 0;
        for (int i = box[0]; i < box[1]; i++) {
            int bin = bins[i];
            long count = histogram[bin];
            r += count * expand(bin >> 10);
            g += count * expand((bin >> 5) & 31);
            b += count * expand(bin & 31);
            n += count;
        }
        if (n == 0) {
            return 0;
        }
        return (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
    }
}
