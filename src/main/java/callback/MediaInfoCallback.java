package callback;

import com.lorretec.media.MediaInfo;

/**
 * Receives the info of a media Uri once it has been read (null when it could not be read).
 */
public interface MediaInfoCallback {

    void showMediaInfo(MediaInfo info);
}
