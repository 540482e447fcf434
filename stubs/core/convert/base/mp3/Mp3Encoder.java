package core.convert.base.mp3;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for an MP3 encoder. Encoding MP3 takes a LAME build (native code) that no served
 * package provides, so this one encodes nothing: it always fails, and the video-to-audio screen
 * then tells the user that MP3 is not available. AAC output does not need it.
 */
public final class Mp3Encoder {

    private Mp3Encoder() {
    }

    /**
     * Would write the sound of source to target as MP3, at cbrKbps kbit/s or at VBR quality
     * vbrQuality (the other is -1).
     */
    public static void encode(File source, File target, int cbrKbps, int vbrQuality) throws IOException {
        throw new IOException("MP3 encoding is not available in this build");
    }
}
