/*
 * Keeps one VideoTrimmer per process, created with the class and shared by every caller through
 * getTrimmer().
 */
package core.convert.base;

/**
 * Entry point to the video editing jobs.
 */
public final class MediaEditor {

    private static final MediaEditor INSTANCE = new MediaEditor();

    private final VideoTrimmer trimmer = new VideoTrimmer();

    private MediaEditor() {
    }

    public static MediaEditor getInstance() {
        return INSTANCE;
    }

    public VideoTrimmer getTrimmer() {
        return trimmer;
    }
}
