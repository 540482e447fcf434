package core.convert.base.trim;

/**
 * A video's metadata as VideoMetaDataReader reads it. The trim screens hand it to the GIF
 * converter as its TrimParams.
 */
public class VideoMetaData extends TrimParams {
}
