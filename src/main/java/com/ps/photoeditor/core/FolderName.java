/*
 * Fixed set of folder names, a save root plus one folder per editing operation, each holding its
 * folder text in `value`.
 */
package com.ps.photoeditor.core;

public enum FolderName {
    SAVE_ROOT_FOLDER("PhotoCompressor"),
    COMPRESS_FOLDER("Compress"),
    RESIZE_FOLDER("Resize"),
    CROP_FOLDER("Crop"),
    FORMAT_CONVERTER_FOLDER("FormatConvert"),
    ROTATE_FOLDER("Rotate");

    public String value;

    FolderName(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
