/*
 * Five named item sizes, each bound to a fixed integer read through size.
 */
package com.ps.photoeditor.utils;

public enum ItemSize {

    VERY_SMALL (64),
    SMALL (96),
    MEDIUM (120),
    LARGE (144),
    VERY_LARGE (180);

    public final int size;

    ItemSize(int size) {
        this.size = size;
    }
}
