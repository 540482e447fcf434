package core.convert.base;

/**
 * Size arithmetic for video views.
 */
public final class VideoSizeUtils {

    private VideoSizeUtils() {
    }

    /**
     * The largest size of the video's aspect ratio that fits in the view, {width, height}, or null
     * when a side is unknown (0 or less).
     */
    public static int[] calculateFitSize(int videoWidth, int videoHeight, int viewWidth, int viewHeight) {
        if (videoWidth <= 0 || videoHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            return null;
        }
        float scale = Math.min((float) viewWidth / videoWidth, (float) viewHeight / videoHeight);
        return new int[]{Math.round(videoWidth * scale), Math.round(videoHeight * scale)};
    }
}
