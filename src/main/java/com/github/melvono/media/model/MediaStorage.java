/*
 * Holds one media item as a file path plus a Uri so it can be passed between components through a
 * Parcel. The path constructor derives a file Uri from the path, while the Uri constructor leaves
 * path null. writeToParcel writes the path and then the Uri, and the Parcel constructor must read
 * them back in that same order.
 */
package com.github.melvono.media.model;

import androidx.annotation.NonNull;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class MediaStorage implements Parcelable {
    public String path;
    public Uri uri;

    public MediaStorage(@NonNull Uri uri) {
        this.uri = uri;
    }

    public String getPath() {
        return path;
    }

    public Uri getUri() {
        return uri;
    }

    public boolean hasUri(){
        return uri!=null;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
        dest.writeParcelable(this.uri, flags);
    }

    public static final Creator<MediaStorage> CREATOR = new Creator<MediaStorage>() {
        @Override
        public MediaStorage createFromParcel(Parcel source) {
            return new MediaStorage(source);
        }

        @Override
        public MediaStorage[] newArray(int size) {
            return new MediaStorage[size];
        }
    };

    public MediaStorage(String path) {
        this.path = path;
        this.uri=Uri.fromFile(new File(path));
    }

    public MediaStorage(Parcel source) {
        this.path = source.readString();
        // Uri's class loader is needed to rebuild the Parcelable Uri that writeToParcel wrote.
        this.uri = source.readParcelable(Uri.class.getClassLoader());
    }
}
