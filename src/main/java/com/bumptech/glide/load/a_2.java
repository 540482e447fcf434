package com.bumptech.glide.load;

import android.os.Build;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import annotation.NonNull;
import annotation.Nullable;
import annotation.RequiresApi;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import fd.FileDescriptorRewinder;

/**
 * Utility methods to simplify usage of {@link ImageHeaderParser}.
 *
 * @see ImageHeaderParser
 */
public final class a_2 {
    // 5MB
    public static final int a = 5 * 1024 * 1024;

    /**
     * Reads an orientation with one parser; -1 means this parser found none, so the next one is
     * tried.
     */
    public interface f_2 {
        int a(ImageHeaderParser parser) throws IOException;
    }

    /**
     * Reads a type with one parser; UNKNOWN means this parser found none, so the next one is
     * tried.
     */
    public interface g_2 {
        ImageType a(ImageHeaderParser parser) throws IOException;
    }

    /**
     * Returns an image orientation if one is obtained from any of the parsers, or -1 if
     * none could be obtained.
     *
     * <p> If more than one parser could return an orientation, the first valid orientation returned in the order of the
     * List is returned. </p>
     *
     * <p> Note - Will reset the stream to the first byte of image data, but I/O (up to {@link #a} bytes) will occur during execution.</p>
     *
     * @param parsers     The list of parsers to check for an orientation.
     * @param is          An {@link InputStream} that can be reset.
     * @param byteArrayPool The pool to use to obtain a byte array for moving data between streams.
     */
    public static int a(@NonNull List<ImageHeaderParser> parsers, @Nullable final InputStream is,
                        @NonNull final ArrayPool byteArrayPool) throws IOException {
        // A null stream gives -1 without asking any parser, the same result as no parser finding
        // an orientation.
        if (is == null) {
            return -1;
        }

        InputStream toRestore = is;

        // The wrapper adds mark and reset support to streams lacking it, so every parser can start
        // from the same byte.
        if (!toRestore.markSupported()) {
            toRestore = new RecyclableBufferedInputStream(toRestore, byteArrayPool);
        }

        // The mark limit is a, 5 * 1024 * 1024 = 5,242,880 bytes; a parser reading past it may
        // leave reset unable to return to the mark.
        toRestore.mark(a);
        final InputStream markedStream = toRestore;

        return c(parsers, new f_2() {
            @Override
            public int a(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.getOrientation(markedStream, byteArrayPool);
                } finally {
                    // Reset runs in finally so the next parser, and the caller, start from the
                    // marked byte even if this parser threw or found nothing.
                    markedStream.reset();
                }
            }
        });
    }

    /** Identical to {@link #a(List, InputStream, ArrayPool)} but for {@link FileDescriptorRewinder}s. */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    public static int b(@NonNull List<ImageHeaderParser> parsers, @NonNull final FileDescriptorRewinder rewinder,
                        @NonNull final ArrayPool byteArrayPool) throws IOException {
        return c(
                parsers,
                new f_2() {
                    @Override
                    public int a(ImageHeaderParser parser) throws IOException {
                        InputStream is = null;
                        // Each attempt opens a fresh buffered stream over the rewound descriptor,
                        // so no parser sees a position moved by an earlier one.
                        try {
                            is = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()),
                                            byteArrayPool);
                            return parser.getOrientation(is, byteArrayPool);
                        } finally {
                            if (is != null) {
                                try {
                                    is.close();
                                } catch (IOException e) {
                                    // Ignored.
                                }
                            }
                            // Rewinding again after closing leaves the descriptor at its start for
                            // the next parser and for the caller.
                            rewinder.rewindAndGet();
                        }
                    }
                });
    }

    /**
     * Parsers run in list order and the first value other than -1 wins; an empty list gives -1,
     * and an IOException from any parser ends the search.
     */
    public static int c(@NonNull List<ImageHeaderParser> parsers, f_2 parser) throws IOException {
        //noinspection ForLoopReplaceableByForEach Iteration order is important.
        for (int i = 0, size = parsers.size(); i < size; i++) {
            ImageHeaderParser orientationParser = parsers.get(i);
            int orientation = parser.a(orientationParser);
            if (orientation != -1) {
                return orientation;
            }
        }
        return -1;
    }

    /**
     * Returns the {@link ImageType} using the first successful {@link ImageHeaderParser#getType(InputStream)} call.
     *
     * <p> Note - Will reset the stream to the first byte of image data, but I/O (up to {@link #a} bytes) will occur during execution.</p>
     *
     * @param parsers The list of parsers to try to obtain the type from.
     * @param is      The {@link InputStream} to use to obtain the type.
     * @param pool The pool to use to get a byte array to use for data copying.
     */
    @NonNull
    public static ImageType d(@NonNull List<ImageHeaderParser> parsers, @Nullable final InputStream is,
                              @NonNull final ArrayPool pool) throws IOException {
        if (is == null) {
            return ImageType.UNKNOWN;
        }

        InputStream toRestore = is;

        if (!toRestore.markSupported()) {
            toRestore = new RecyclableBufferedInputStream(toRestore, pool);
        }

        toRestore.mark(a);
        final InputStream markedStream = toRestore;

        return g(parsers, new g_2() {
            @Override
            public ImageType a(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.getType(markedStream);
                } finally {
                    // As in a, resetting in finally keeps each parser starting from the marked
                    // byte.
                    markedStream.reset();
                }
            }
        });
    }

    /**
     * There is no mark or reset here: every parser receives the same buffer object that was passed
     * in.
     */
    @NonNull
    public static ImageType e(@NonNull List<ImageHeaderParser> parsers, @Nullable final ByteBuffer byteBuffer) throws IOException {
        if (byteBuffer == null) {
            return ImageType.UNKNOWN;
        }

        return g(parsers, new g_2() {
            @Override
            public ImageType a(ImageHeaderParser parser) throws IOException {
                return parser.getType(byteBuffer);
            }
        });
    }

    /** Identical to {@link #d(List, InputStream, ArrayPool)} except that it works with a {@link FileDescriptorRewinder}. */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    @NonNull
    public static ImageType f(@NonNull List<ImageHeaderParser> parsers, @NonNull final FileDescriptorRewinder rewinder,
                              @NonNull final ArrayPool byteArrayPool) throws IOException {

        return g(parsers, new g_2() {
            @Override
            public ImageType a(ImageHeaderParser parser) throws IOException {
                InputStream is = null;
                try {
                    is = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()),
                            byteArrayPool);
                    return parser.getType(is);
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            // Ignored.
                        }
                    }
                    // Rewinding after close leaves the descriptor at its start for the next parser
                    // and for the caller.
                    rewinder.rewindAndGet();
                }
            }
        });
    }

    /**
     * The first type other than UNKNOWN wins in list order; an empty list, or all parsers
     * returning UNKNOWN, gives UNKNOWN.
     */
    @NonNull
    public static ImageType g(@NonNull List<ImageHeaderParser> parsers, g_2 imageTypeParser) throws IOException {
        //noinspection ForLoopReplaceableByForEach Iteration order is important.
        for (int i = 0, size = parsers.size(); i < size; i++) {
            ImageHeaderParser parser = parsers.get(i);
            ImageType type = imageTypeParser.a(parser);
            if (type != ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageType.UNKNOWN;
    }
}
