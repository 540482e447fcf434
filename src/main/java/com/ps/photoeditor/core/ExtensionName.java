/*
 * Fixed set of image file extensions, each holding its lowercase extension text in `value`.
 */
package com.ps.photoeditor.core;

public enum ExtensionName {
    JPG("jpg"),
    JPEG("jpeg"),
    PNG("png"),
    WEBP("webp");

    public String value;

    ExtensionName(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
