package com.ps.photoeditor.ui.compress;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Outcome for one image. It is either an output with uri, size and dimensions, an error message,
 * or skipped with the original size.
 */
public class ImageResult implements Parcelable {
    public Uri uri;
    public long size;
    public int width;
    public int height;
    public boolean skipped;
    public long spent;//压缩耗时
    public String error;

    /**
     * Error results leave uri null and the numbers at zero.
     */
    public ImageResult(String error) {
        this.error = error;
    }

    public ImageResult(Uri path, long size, int width, int height) {
        this.uri = path;
        this.size = size;
        this.width = width;
        this.height = height;
    }


    /**
     * Skipped results keep the original size; uri stays null.
     */
    public ImageResult(long originalSize) {
        this.skipped = true;
        this.size = originalSize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "ImageResult{" +
                "uri=" + uri +
                ", size=" + size +
                ", width=" + width +
                ", height=" + height +
                ", skip=" + skipped +
                ", spent=" + spent +
                ", error='" + error + '\'' +
                '}';
    }

    /**
     * Field order must match the Parcel constructor exactly. skipped travels as byte 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.uri, flags);
        dest.writeLong(this.size);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeByte(this.skipped ? (byte) 1 : (byte) 0);
        dest.writeLong(this.spent);
        dest.writeString(this.error);
    }

    public ImageResult(Parcel in) {
        // Uri's class loader is needed to rebuild the Parcelable.
        this.uri = in.readParcelable(Uri.class.getClassLoader());
        this.size = in.readLong();
        this.width = in.readInt();
        this.height = in.readInt();
        this.skipped = in.readByte() != 0;
        this.spent = in.readLong();
        this.error = in.readString();
    }

    public static final Parcelable.Creator<ImageResult> CREATOR = new Parcelable.Creator<ImageResult>() {
        @Override
        public ImageResult createFromParcel(Parcel source) {
            return new ImageResult(source);
        }

        @Override
        public ImageResult[] newArray(int size) {
            return new ImageResult[size];
        }
    };
}
