package com.github.talrolor;

/**
 * Build configuration constants.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.github.talrolor";
    public static final String BUILD_TYPE = "release";
}
