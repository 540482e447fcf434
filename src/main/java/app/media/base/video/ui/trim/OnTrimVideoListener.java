package app.media.base.video.ui.trim;

/**
 * The outcome of a trimmer view.
 */
public interface OnTrimVideoListener {

    /** The range was saved as the file at filePath. */
    void onTrimFinished(String filePath);

    void onTrimFailed();

    void onCancel();
}
