package core.convert.base;

/**
 * MP3 settings offered by the video-to-audio screen.
 */
public final class AudioBitrateTable {

    /** Constant bitrates in kbit/s, lowest first (the MPEG-1 Layer III rates). */
    public static final int[] bitrates = {32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};

    /** Typical kbit/s of each variable-bitrate quality, 0 (best) to 9. */
    public static final String[] qualityLabels = {
            "220-260", "190-250", "170-210", "150-195", "140-185",
            "120-150", "100-130", "80-120", "70-105", "45-85"};

    private AudioBitrateTable() {
    }
}
