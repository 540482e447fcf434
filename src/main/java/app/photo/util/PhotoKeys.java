package app.photo.util;

/**
 * Interface fields are implicitly public static final, so these constants are inlined into
 * callers, and callers must be recompiled after a change. FILE_DATE_FORMAT and
 * PHOTO_COMPRESSOR_NAME repeat literals written separately in FileNames, so the copies must be
 * kept equal by hand.
 */
public interface PhotoKeys {
    String DATA_COLUMN = "_data";
    /**
     * The key that is used as a key of selected photo name
     */
    String TITLE_COLUMN = "_title";
    /**
     * The key that is used as a key of selected format
     */
    String TEXT_FORMAT_KEY = "_text_format";
    /**
     * The key that is used as a key of selected folder path to save a photo
     */
    String SAVE_FOLDER_KEY = "_save_folder";
    /**
     * The key that is used as a key of selected photo uri
     */
    String IMAGE_URI_KEY = "_image_uri";
    /**
     * The key that is used as a key for boolean value if user resized a photo
     */
    String IS_RESIZE_KEY = "is_resize";
    /**
     * The key that is used as a key for boolean value is comparable photo
     */
    String IS_COMPARABLE_KEY = "is_comparable";
    /**
     * The date format
     */
    String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * The file date format
     */
    String FILE_DATE_FORMAT = "yyyyMMdd_HHmmss";
    /**
     * The name of pictures folder
     */
    String PHOTO_COMPRESSOR_NAME = "PhotoCompressor";

    /**
     * The action for compress function.
     */
    String COMPRESS_ACTION = "Compress";
    /**
     * The action for resize function.
     */
    String RESIZE_ACTION = "Resize";
    /**
     * The action for format convert function.
     */
    String FORMAT_CONVERT_ACTION = "FormatConvert";
    /**
     * The action for crop function.
     */
    String CROP_ACTION = "Crop";
    /**
     * The action for rotate function.
     */
    String ROTATE_ACTION = "Rotate";
}
