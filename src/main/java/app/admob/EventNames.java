/*
 * Analytics event names kept as interface constants, which are implicitly public static final.
 */
package app.admob;

/**
 * 统计事件名称常量
 */
public interface EventNames {
    String APP_OPEN = "app_open";
    String RESULT_PAGE = "result_page";
    String PHOTO_COMPRESS = "photo_compress";
    String PHOTO_RESIZE = "photo_resize";
    String PHOTO_ROTATE = "photo_rotate";
    String PHOTO_CROP = "photo_crop";
    String PHOTO_FORMAT_CONVERT = "photo_format_convert";
    String COLOR_PICKER = "color_picker";
    String MATERIAL_DESIGN_COLOR = "material_design_color";

    /**
     * Actions on the main screen, kept apart from the tool events above.
     */
    String MAIN_SHARE_APP = "main_share_app";
    String MAIN_RATE_APP = "main_rate_app";
}
