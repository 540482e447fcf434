/*
 * Holds an app's name, version code, version name and channel; each is set once by the constructor
 * and exposed as a public final field.
 */
package com.github.talrolor;

public class AppInfo {
    public final String name;
    public final int versionCode;
    public final String versionName;
    public final String channel;

    public AppInfo(String name, int versionCode, String versionName, String channel) {
        this.name = name;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.channel = channel;
    }
}
