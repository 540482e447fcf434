/*
 * Records the outcome of compressing one image: an output uri with its size and dimensions, an
 * error message, or a skipped image with its original size. Each constructor fills only the fields
 * of its case and leaves the rest at their defaults. The Parcel form writes every field in a fixed
 * order, which the Parcel constructor and the subclasses' parcel code rely on.
 */
package com.ps.photoeditor.ui.compress;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class ImageResult implements Parcelable {
    public Uri uri;
    public long size;
    public int width;
    public int height;
    /**
     * Set to true only by the constructor that takes the original size.
     */
    public boolean skipped;
    public long spent;//压缩耗时
    /**
     * Non-null only when built through the String constructor.
     */
    public String error;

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
     * For a skipped image, size holds the original file size and uri stays null.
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the wire format: uri, size, width, height, skipped, spent, error.
        // The Parcel constructor and Success depend on it.
        dest.writeParcelable(this.uri, flags);
        dest.writeLong(this.size);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        // Stored as a byte, 1 for true; it is read back as any non-zero value.
        dest.writeByte(this.skipped ? (byte) 1 : (byte) 0);
        dest.writeLong(this.spent);
        dest.writeString(this.error);
    }

    public ImageResult(Parcel in) {
        // Uri's class loader is needed to find Uri's creator while reading.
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

    /**
     * The forms the Kotlin screens build and test for: an output (with its display name), an
     * error, or a skipped image. Each is an ImageResult with the same fields, and each keeps its
     * form through a Parcel.
     */
    public static class Success extends ImageResult {
        /**
         * Display name, written after all base fields in the Parcel.
         */
        public String name;

        public Success(Uri uri, String name, int width, int height, long size) {
            super(uri, size, width, height);
            this.name = name;
        }

        /**
         * The base constructor consumes the base fields first, so the name is the next value in
         * the Parcel.
         */
        Success(Parcel in) {
            super(in);
            this.name = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(this.name);
        }

        /**
         * writeParcelable records the concrete class name, and reading looks up that class's
         * CREATOR, so each subclass needs its own to come back as itself.
         */
        public static final Parcelable.Creator<Success> CREATOR = new Parcelable.Creator<Success>() {
            @Override
            public Success createFromParcel(Parcel source) {
                return new Success(source);
            }

            @Override
            public Success[] newArray(int size) {
                return new Success[size];
            }
        };
    }

    public static class Error extends ImageResult {
        public Error(String message) {
            super(message);
        }

        /**
         * Adds no fields, so the base Parcel format is read unchanged.
         */
        Error(Parcel in) {
            super(in);
        }

        public static final Parcelable.Creator<Error> CREATOR = new Parcelable.Creator<Error>() {
            @Override
            public Error createFromParcel(Parcel source) {
                return new Error(source);
            }

            @Override
            public Error[] newArray(int size) {
                return new Error[size];
            }
        };
    }

    public static class Skipped extends ImageResult {
        public Skipped(long size) {
            super(size);
        }

        /**
         * Same base format as Error; skipped and size come back from the Parcel.
         */
        Skipped(Parcel in) {
            super(in);
        }

        public static final Parcelable.Creator<Skipped> CREATOR = new Parcelable.Creator<Skipped>() {
            @Override
            public Skipped createFromParcel(Parcel source) {
                return new Skipped(source);
            }

            @Override
            public Skipped[] newArray(int size) {
                return new Skipped[size];
            }
        };
    }
}
