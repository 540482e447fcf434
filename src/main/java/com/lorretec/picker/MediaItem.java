/*
 * Holds one photo or video's metadata, keyed by a Uri fixed at construction, with setters filling
 * in the rest as the picker reads it. It travels between components as a Parcelable: writeToParcel
 * writes every field in a fixed order, and CREATOR rebuilds the item through the Parcel
 * constructor, which reads them back in that same order. Equality and hashing depend on the Uri
 * alone, so the same media read twice with different metadata still counts as one item.
 */
package com.lorretec.picker;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * One photo or video that the picker lists and hands on. Equal by Uri.
 */
public class MediaItem implements Parcelable {
    private final Uri uri;
    private String displayName;
    private String mimeType;
    private String dataPath;
    private String relativePath;
    private long size;
    private long dateAdded;
    private long dateModified;
    private int width;
    private int height;
    private long duration;

    public MediaItem(Uri uri) {
        this.uri = uri;
    }

    /**
     * Must read in exactly the order writeToParcel writes; adding or moving a field in one without
     * the other shifts every later value into the wrong field.
     */
    protected MediaItem(Parcel in) {
        uri = in.readParcelable(Uri.class.getClassLoader());
        displayName = in.readString();
        mimeType = in.readString();
        dataPath = in.readString();
        relativePath = in.readString();
        size = in.readLong();
        dateAdded = in.readLong();
        dateModified = in.readLong();
        width = in.readInt();
        height = in.readInt();
        duration = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Uri is written as a Parcelable with the caller's flags, which is why the constructor
        // reads it back with Uri's class loader.
        dest.writeParcelable(uri, flags);
        dest.writeString(displayName);
        dest.writeString(mimeType);
        dest.writeString(dataPath);
        dest.writeString(relativePath);
        dest.writeLong(size);
        dest.writeLong(dateAdded);
        dest.writeLong(dateModified);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(duration);
    }

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no content flags are reported.
        return 0;
    }

    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            return new MediaItem(in);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };

    public Uri getUri() {
        return uri;
    }

    /** The file path, or the path relative to the storage root where there is none. */
    public String getPath() {
        // TextUtils.isEmpty covers both null and "", so a dataPath of "" also falls back to
        // relativePath, which may itself be null.
        return TextUtils.isEmpty(dataPath) ? relativePath : dataPath;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    public void setRelativePath(String relativePath) {
        this.relativePath = relativePath;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public boolean equals(Object o) {
        // True only when this item's Uri is non-null and equals the other's Uri; all other
        // metadata is ignored.
        return o instanceof MediaItem && uri != null && uri.equals(((MediaItem) o).uri);
    }

    @Override
    public int hashCode() {
        // A null Uri hashes to 0, matching equals, which never compares two null Uris as equal.
        return uri == null ? 0 : uri.hashCode();
    }
}
