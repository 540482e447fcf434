/*
 * Enum declaring no constants; none() returns a new zero-length array.
 */
package com.github.talrolor;

enum Apps {
    ;

    public static Apps[] none() {
        return new Apps[0];
    }
}
