package core.convert.base.trim;

/**
 * What a trim or GIF job needs to know of its source video: the duration in milliseconds and the
 * frame size as stored, with the rotation the player applies.
 */
public class TrimParams {

    /** Duration in milliseconds. */
    public long duration;
    public int width;
    public int height;
    /** Clockwise degrees: 0, 90, 180 or 270. */
    public int rotation;

    /**
     * The size as shown, {width, height}: stored width and height swapped for 90 and 270.
     */
    public int[] getVideoSize() {
        if (rotation % 180 != 0) {
            return new int[]{height, width};
        }
        return new int[]{width, height};
    }
}
