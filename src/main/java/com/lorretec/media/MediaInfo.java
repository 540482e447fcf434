/*
 * Holds the metadata of one media item as a mutable, parcelable value: id, names, MIME type, two
 * path strings, size, three timestamps, dimensions, rotation, duration and an XMP string. The
 * field-wise constructor and all five String setters reject null, so the String fields built
 * through them are non-null, which equals, hashCode and toString rely on. Derived views combine
 * fields: getPath chooses between data and relativePath by platform level, getResolution applies
 * the rotation to the stored size, and the is* checks classify the MIME type. writeToParcel emits
 * one fixed field order that any reader must repeat.
 */
package com.lorretec.media;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import creators.ParcelCreator;
import mime.MimeTypes;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MediaInfo implements Parcelable {
    /**
     * Reading is done by the shared ParcelCreator selected by MEDIA_INFO. Because a Parcel is read
     * by position, it has to consume fields in the exact order writeToParcel writes them.
     */
    public static final Creator<MediaInfo> CREATOR = new ParcelCreator(ParcelCreator.MEDIA_INFO);

    /**
     * getPath returns this value before API 29 and also from API 29 onward whenever it is
     * non-empty.
     */
    private String data;

    private String displayName;
    private long duration;

    private String mimeType;

    /**
     * Used by getPath only on API 29 and above, and only when data is empty.
     */
    private String relativePath;

    private String xmp;
    private long dateAdded;

    private long dateModified;

    private long dateTaken;

    private long id;

    /**
     * Rotation in degrees. Only exactly 90 or 270 change getResolution, while any other value,
     * such as 180 or -90, leaves width and height as stored.
     */
    private int rotate;

    private long size;

    private int width;

    private int height;

    // 16383 sets every default bit, so all properties take their default values.
    public MediaInfo() {
        // The null strings passed here are never used because their default bits are set. The
        // result has id 0, empty strings and zero numbers.
        this(0, null, null, null, null, 0, 0, 0, 0, 0, 0, 0, 0, null, 16383, null);
    }

    // Arguments whose bit is set in mask are replaced by the current values.
    public static MediaInfo copy$default(MediaInfo mediaInfo, long id, String displayName, String mimeType, String data, String relativePath, long size, long dateAdded, long dateModified, long dateTaken, int width, int height, int rotate, long duration, String xmp, int mask, Object marker) {
        // With mask 16382 every bit except bit 0 is set, so every property is kept except id,
        // which takes the passed value.
        return mediaInfo.copy((mask & 1) != 0 ? mediaInfo.id : id, (mask & 2) != 0 ? mediaInfo.displayName : displayName, (mask & 4) != 0 ? mediaInfo.mimeType : mimeType, (mask & 8) != 0 ? mediaInfo.data : data, (mask & 16) != 0 ? mediaInfo.relativePath : relativePath, (mask & 32) != 0 ? mediaInfo.size : size, (mask & 64) != 0 ? mediaInfo.dateAdded : dateAdded, (mask & 128) != 0 ? mediaInfo.dateModified : dateModified, (mask & 256) != 0 ? mediaInfo.dateTaken : dateTaken, (mask & 512) != 0 ? mediaInfo.width : width, (mask & 1024) != 0 ? mediaInfo.height : height, (mask & 2048) != 0 ? mediaInfo.rotate : rotate, (mask & 4096) != 0 ? mediaInfo.duration : duration, (mask & 8192) != 0 ? mediaInfo.xmp : xmp);
    }

    // Intentionally empty.
    public static void noop() {
    }

    /**
     * On API 29 and above, data is returned when non-empty, otherwise relativePath, which may
     * itself be empty. Below API 29, data is always returned. For example, data "" and
     * relativePath "DCIM/Camera/" give "DCIM/Camera/" on API 30 but "" on API 28.
     */
    public final String getPath() {
        if (Build.VERSION.SDK_INT >= 29) {
            if (!TextUtils.isEmpty(this.data)) {
                return this.data;
            }
            return this.relativePath;
        }
        return this.data;
    }

    // Width and height are swapped for a rotation of 90 or 270 degrees.
    public final Resolution getResolution() {
        int width = this.width;
        int height = this.height;
        if (this.rotate == 90 || this.rotate == 270) {
            // The XOR swap works on local copies only, so the fields stay untouched. For example,
            // 1920x1080 with rotate 90 yields Resolution(1080, 1920).
            height ^= width;
            width ^= height;
            height ^= width;
        }
        return new Resolution(width, height);
    }

    public final long component1() {
        return this.id;
    }

    public final int component10() {
        return this.width;
    }

    public final int component11() {
        return this.height;
    }

    public final int component12() {
        return this.rotate;
    }

    public final long component13() {
        return this.duration;
    }

    public final String component14() {
        return this.xmp;
    }

    public final String component2() {
        return this.displayName;
    }

    public final String component3() {
        return this.mimeType;
    }

    public final String component4() {
        return this.data;
    }

    public final String component5() {
        return this.relativePath;
    }

    public final long component6() {
        return this.size;
    }

    public final long component7() {
        return this.dateAdded;
    }

    public final long component8() {
        return this.dateModified;
    }

    public final long component9() {
        return this.dateTaken;
    }

    /**
     * Delegates to MimeTypes with the current mimeType, so the result follows any later
     * setMimeType call.
     */
    public final boolean isImage() {
        return MimeTypes.isImage(this.mimeType);
    }

    public final boolean isVideo() {
        return MimeTypes.isVideo(this.mimeType);
    }

    public final boolean isAudio() {
        return MimeTypes.isAudio(this.mimeType);
    }

    public final void setData(String data) {
        // Like every String setter here, this throws on null, so equals, hashCode and toString
        // never meet a null field set through it.
        Intrinsics.checkNotNullParameter(data, "<set-?>");
        this.data = data;
    }

    public final void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public final void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    public final void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public final void setDisplayName(String displayName) {
        Intrinsics.checkNotNullParameter(displayName, "<set-?>");
        this.displayName = displayName;
    }

    public final void setDuration(long duration) {
        this.duration = duration;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final void setMimeType(String mimeType) {
        Intrinsics.checkNotNullParameter(mimeType, "<set-?>");
        this.mimeType = mimeType;
    }

    public final void setRelativePath(String relativePath) {
        Intrinsics.checkNotNullParameter(relativePath, "<set-?>");
        this.relativePath = relativePath;
    }

    public final void setRotate(int rotate) {
        this.rotate = rotate;
    }

    public final void setSize(long size) {
        this.size = size;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final void setXmp(String xmp) {
        Intrinsics.checkNotNullParameter(xmp, "<set-?>");
        this.xmp = xmp;
    }

    public final int getRotate() {
        return this.rotate;
    }

    public final long getSize() {
        return this.size;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    public final long getId() {
        return this.id;
    }

    public final long getDuration() {
        return this.duration;
    }

    public final String getXmp() {
        return this.xmp;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Compares all fourteen properties in constructor order, so two items that differ only in xmp
     * or rotate are unequal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MediaInfo)) {
            return false;
        }
        MediaInfo mediaInfo = (MediaInfo) obj;
        if (this.id != mediaInfo.id) {
            return false;
        }
        if (!Intrinsics.areEqual(this.displayName, mediaInfo.displayName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.mimeType, mediaInfo.mimeType)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.data, mediaInfo.data)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.relativePath, mediaInfo.relativePath)) {
            return false;
        }
        if (this.size != mediaInfo.size) {
            return false;
        }
        if (this.dateAdded != mediaInfo.dateAdded) {
            return false;
        }
        if (this.dateModified != mediaInfo.dateModified) {
            return false;
        }
        if (this.dateTaken != mediaInfo.dateTaken) {
            return false;
        }
        if (this.width != mediaInfo.width) {
            return false;
        }
        if (this.height != mediaInfo.height) {
            return false;
        }
        if (this.rotate != mediaInfo.rotate) {
            return false;
        }
        if (this.duration != mediaInfo.duration) {
            return false;
        }
        if (!Intrinsics.areEqual(this.xmp, mediaInfo.xmp)) {
            return false;
        }
        return true;
    }

    public final String getDisplayName() {
        return this.displayName;
    }

    public final String getMimeType() {
        return this.mimeType;
    }

    @Override
    public int hashCode() {
        long id = this.id;
        // Uses the usual 31-multiplier hash over the same fields and order as equals. Each long is
        // folded into an int by XOR of its high and low halves, so id 5 contributes 5. hashCode is
        // called on each string directly, which relies on the non-null rule.
        int hash = (((((int) (id ^ (id >>> 32)) * 31 + this.displayName.hashCode()) * 31 + this.mimeType.hashCode()) * 31 + this.data.hashCode()) * 31 + this.relativePath.hashCode()) * 31;
        long size = this.size;
        long dateAdded = this.dateAdded;
        long dateModified = this.dateModified;
        long dateTaken = this.dateTaken;
        int result = (((((((hash + (int) (size ^ (size >>> 32))) * 31 + (int) (dateAdded ^ (dateAdded >>> 32))) * 31
                + (int) (dateModified ^ (dateModified >>> 32))) * 31 + (int) (dateTaken ^ (dateTaken >>> 32))) * 31
                + this.width) * 31 + this.height) * 31 + this.rotate) * 31;
        long duration = this.duration;
        // duration is folded in before the final multiply, and the xmp hash is added last, so xmp
        // affects only the lowest stage of the hash.
        return this.xmp.hashCode() + (result + (int) (duration ^ (duration >>> 32))) * 31;
    }

    public final String getData() {
        return this.data;
    }

    public final String getRelativePath() {
        return this.relativePath;
    }

    public final long getDateAdded() {
        return this.dateAdded;
    }

    public final long getDateModified() {
        return this.dateModified;
    }

    public final long getDateTaken() {
        return this.dateTaken;
    }

    /**
     * Ignores the receiver's values, so every argument must be supplied. It throws on any null
     * string, exactly like the constructor it calls.
     */
    public final MediaInfo copy(long id, String displayName, String mimeType, String data, String relativePath, long size, long dateAdded, long dateModified, long dateTaken, int width, int height, int rotate, long duration, String xmp) {
        Intrinsics.checkNotNullParameter(displayName, "displayName");
        Intrinsics.checkNotNullParameter(mimeType, "mimeType");
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(relativePath, "relativePath");
        Intrinsics.checkNotNullParameter(xmp, "xmp");
        return new MediaInfo(id, displayName, mimeType, data, relativePath, size, dateAdded, dateModified, dateTaken, width, height, rotate, duration, xmp);
    }

    @Override
    public String toString() {
        // Lists every field in constructor order, including the full xmp string, so the output can
        // grow as long as that XMP text.
        StringBuilder builder = new StringBuilder("MediaInfo(id=");
        builder.append(this.id);
        builder.append(", displayName=");
        builder.append(this.displayName);
        builder.append(", mimeType=").append(this.mimeType).append(", data=").append(this.data);
        builder.append(", relativePath=");
        builder.append(this.relativePath);
        builder.append(", size=");
        builder.append(this.size);
        builder.append(", dateAdded=").append(this.dateAdded).append(", dateModified=");
        builder.append(this.dateModified);
        builder.append(", dateTaken=").append(this.dateTaken).append(", width=");
        return builder.append(this.width).append(", height=").append(this.height).append(", rotate=").append(this.rotate).append(", duration=")
                .append(this.duration).append(", xmp=").append(this.xmp).append(")").toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "dest");
        // These writes define the parcel layout: longs, strings and ints in constructor order.
        // Reordering them requires the same change on the reading side.
        parcel.writeLong(this.id);
        parcel.writeString(this.displayName);
        parcel.writeString(this.mimeType);
        parcel.writeString(this.data);
        parcel.writeString(this.relativePath);
        parcel.writeLong(this.size);
        parcel.writeLong(this.dateAdded);
        parcel.writeLong(this.dateModified);
        parcel.writeLong(this.dateTaken);
        parcel.writeInt(this.width);
        parcel.writeInt(this.height);
        parcel.writeInt(this.rotate);
        parcel.writeLong(this.duration);
        parcel.writeString(this.xmp);
    }

    /**
     * Checks all five strings for null before any field is assigned, so a failed check leaves no
     * half-built object.
     */
    public MediaInfo(long id, String displayName, String mimeType, String data, String relativePath, long size, long dateAdded, long dateModified, long dateTaken, int width, int height, int rotate, long duration, String xmp) {
        Intrinsics.checkNotNullParameter(displayName, "displayName");
        Intrinsics.checkNotNullParameter(mimeType, "mimeType");
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(relativePath, "relativePath");
        Intrinsics.checkNotNullParameter(xmp, "xmp");
        this.id = id;
        this.displayName = displayName;
        this.mimeType = mimeType;
        this.data = data;
        this.relativePath = relativePath;
        this.size = size;
        this.dateAdded = dateAdded;
        this.dateModified = dateModified;
        this.dateTaken = dateTaken;
        this.width = width;
        this.height = height;
        this.rotate = rotate;
        this.duration = duration;
        this.xmp = xmp;
    }

    // Arguments whose bit is set in mask take their default value (0 or "").
    public MediaInfo(long id, String displayName, String mimeType, String data, String relativePath, long size, long dateAdded, long dateModified, long dateTaken, int width, int height, int rotate, long duration, String xmp, int mask, DefaultConstructorMarker marker) {
        // Two of the tests are written inverted (bits 16 and 4096) but still mean that a set bit
        // picks the default. For example, mask 8192 with a null xmp stores "".
        this((mask & 1) != 0 ? 0 : id, (mask & 2) != 0 ? "" : displayName, (mask & 4) != 0 ? "" : mimeType, (mask & 8) != 0 ? "" : data, (mask & 16) == 0 ? relativePath : "", (mask & 32) != 0 ? 0 : size, (mask & 64) != 0 ? 0 : dateAdded, (mask & 128) != 0 ? 0 : dateModified, (mask & 256) != 0 ? 0 : dateTaken, (mask & 512) != 0 ? 0 : width, (mask & 1024) != 0 ? 0 : height, (mask & 2048) != 0 ? 0 : rotate, (mask & 4096) == 0 ? duration : 0, (mask & 8192) != 0 ? "" : xmp);
    }
}
