/*
 * Pairs a Uri with the MediaInfo describing it as an immutable, parcelable value. equals and
 * hashCode combine both parts, and copy builds a new pair instead of changing this one.
 * writeToParcel puts the Uri first as a Parcelable and then writes the MediaInfo fields inline.
 * The reader selected by MEDIA_STORE_ITEM must therefore read them in that same order.
 */
package com.lorretec.media;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import creators.ParcelCreator;

import kotlin.jvm.internal.Intrinsics;

public final class MediaStoreItem implements Parcelable {
    public static final Creator<MediaStoreItem> CREATOR = new ParcelCreator(ParcelCreator.MEDIA_STORE_ITEM);
    private final MediaInfo info;
    private final Uri uri;

    /**
     * Both arguments are required, and a null one throws before assignment.
     */
    public MediaStoreItem(Uri uri, MediaInfo info) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        Intrinsics.checkNotNullParameter(info, "info");
        this.uri = uri;
        this.info = info;
    }

    // Arguments whose bit is set in mask are replaced by the current values.
    public static MediaStoreItem copy$default(MediaStoreItem mediaStoreItem, Uri uri, MediaInfo info, int mask, Object marker) {
        if ((mask & 1) != 0) {
            uri = mediaStoreItem.uri;
        }
        if ((mask & 2) != 0) {
            info = mediaStoreItem.info;
        }
        return mediaStoreItem.copy(uri, info);
    }

    public final Uri component1() {
        return this.uri;
    }

    public final MediaInfo component2() {
        return this.info;
    }

    /**
     * The returned MediaInfo is the stored mutable instance, so setter calls on it change this
     * item's equality and hash.
     */
    public final MediaInfo getInfo() {
        return this.info;
    }

    public final Uri getUri() {
        return this.uri;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MediaStoreItem)) {
            return false;
        }
        MediaStoreItem mediaStoreItem = (MediaStoreItem) obj;
        if (!Intrinsics.areEqual(this.uri, mediaStoreItem.uri)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.info, mediaStoreItem.info)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The Uri hash is multiplied by 31 and the info hash is added, covering both parts that
        // equals compares.
        return this.info.hashCode() + (this.uri.hashCode() * 31);
    }

    @Override
    public String toString() {
        return "MediaStoreItem(uri=" + this.uri + ", info=" + this.info + ")";
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "dest");
        parcel.writeParcelable(this.uri, flags);
        // The MediaInfo fields are written directly rather than through writeParcelable, so no
        // class name precedes them and the reader must rebuild MediaInfo from the raw fields.
        this.info.writeToParcel(parcel, flags);
    }

    public final MediaStoreItem copy(Uri uri, MediaInfo info) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        Intrinsics.checkNotNullParameter(info, "info");
        return new MediaStoreItem(uri, info);
    }
}
