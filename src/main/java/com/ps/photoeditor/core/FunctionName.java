/*
 * Lists the editing functions, each tied to a short text value. allFunctions returns all five in
 * declaration order as a fresh array.
 */
package com.ps.photoeditor.core;

public enum FunctionName {
    COMPRESS_FOLDER("Compress"),
    RESIZE_FOLDER("Resize"),
    CROP_FOLDER("Crop"),
    FORMAT_CONVERTER_FOLDER("FormatConvert"),
    ROTATE_FOLDER("Rotate");

    public final String value;

    FunctionName(String value) {
        this.value = value;
    }

    public static FunctionName[] allFunctions() {
        return new FunctionName[]{COMPRESS_FOLDER, RESIZE_FOLDER, CROP_FOLDER, FORMAT_CONVERTER_FOLDER,
        ROTATE_FOLDER};
    }

    public String getValue() {
        return value;
    }

}
