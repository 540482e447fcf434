/*
 * Describes where a media item comes from as one of three immutable, parcelable variants, each of
 * which turns itself into a Uri through toUri. FromAssets joins a relative path onto the fixed
 * asset root, FromFile wraps a filesystem path and converts it through File, and FromUri holds a
 * ready Uri and returns it unchanged. Each variant writes its single value to a Parcel and
 * rebuilds itself through its own CREATOR. A source can therefore be passed between components and
 * resolved to a Uri on the receiving side.
 */
package com.lorretec.media;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Callers work with a source only through toUri. Each variant defines equality and hashing on its
 * one stored value.
 */
public abstract class AndSource implements Parcelable {
    private AndSource() {
    }

    /**
     * Each variant returns a non-null Uri. FromUri returns its stored value, and the other two
     * build a file-scheme Uri from their path string.
     */
    public abstract Uri toUri();

    // Constructor for the subclasses, which always pass a null marker.
    public AndSource(DefaultConstructorMarker marker) {
        this();
    }

    public static final class FromAssets extends AndSource {
        public static final Creator<FromAssets> CREATOR = new AssetsCreator();
        private final String assetsRelativePath;

        /**
         * A null argument throws from the null check. An empty string is accepted and resolves to
         * the bare asset root.
         */
        public FromAssets(String assetsRelativePath) {
            super(null);
            Intrinsics.checkNotNullParameter(assetsRelativePath, "assetsRelativePath");
            this.assetsRelativePath = assetsRelativePath;
        }

        // Arguments whose bit is set in mask are replaced by the current values.
        public static FromAssets copy$default(FromAssets fromAssets, String assetsRelativePath, int mask, Object marker) {
            // Only bit 0 of mask is tested, and marker is ignored, so copy$default(x, null, 1,
            // null) returns a copy carrying x's own path.
            if ((mask & 1) != 0) {
                assetsRelativePath = fromAssets.assetsRelativePath;
            }
            return fromAssets.copy(assetsRelativePath);
        }

        @Override
        public Uri toUri() {
            String path = this.assetsRelativePath;
            Uri parse = Uri.parse("file:///android_asset/" + (TextUtils.isEmpty(path) ? "" : path));
            Intrinsics.checkNotNullExpressionValue(parse, "parse(...)");
            return parse;
        }

        public final String getAssetsRelativePath() {
            return this.assetsRelativePath;
        }

        /**
         * Returns a new instance instead of changing this one, which matters because equals and
         * hashCode depend on the stored path.
         */
        public final FromAssets copy(String assetsRelativePath) {
            Intrinsics.checkNotNullParameter(assetsRelativePath, "assetsRelativePath");
            return new FromAssets(assetsRelativePath);
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        public final String component1() {
            return this.assetsRelativePath;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof FromAssets)) {
                return false;
            }
            // Equality rests only on the path string, matching hashCode, so two sources naming the
            // same asset are interchangeable as set members or map keys.
            if (!Intrinsics.areEqual(this.assetsRelativePath, ((FromAssets) obj).assetsRelativePath)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return this.assetsRelativePath.hashCode();
        }

        @Override
        public String toString() {
            return "FromAssets(assetsRelativePath=" + this.assetsRelativePath + ")";
        }

        @Override
        public final void writeToParcel(Parcel parcel, int flags) {
            Intrinsics.checkNotNullParameter(parcel, "dest");
            // The parcel holds this one string and nothing else, and AssetsCreator reads it back
            // from the same position.
            parcel.writeString(this.assetsRelativePath);
        }

        /**
         * Rebuilds FromAssets from the string written by writeToParcel. A null string read from
         * the parcel fails the constructor's null check.
         */
        public static final class AssetsCreator implements Creator<FromAssets> {
            @Override
            public final FromAssets createFromParcel(Parcel parcel) {
                Intrinsics.checkNotNullParameter(parcel, "parcel");
                return new FromAssets(parcel.readString());
            }

            @Override
            public final FromAssets[] newArray(int size) {
                return new FromAssets[size];
            }
        }
    }

    public static final class FromFile extends AndSource {
        public static final Creator<FromFile> CREATOR = new FileCreator();
        /**
         * Kept exactly as given. It is not normalised or checked for existence here.
         */
        private final String path;

        public FromFile(String path) {
            super(null);
            Intrinsics.checkNotNullParameter(path, "path");
            this.path = path;
        }

        // Arguments whose bit is set in mask are replaced by the current values.
        public static FromFile copy$default(FromFile fromFile, String path, int mask, Object marker) {
            if ((mask & 1) != 0) {
                path = fromFile.path;
            }
            return fromFile.copy(path);
        }

        @Override
        public Uri toUri() {
            // Builds the Uri from toFile, so the result always has the file scheme, unlike
            // FromUri, which may hold any scheme.
            Uri fromFile = Uri.fromFile(toFile());
            Intrinsics.checkNotNullExpressionValue(fromFile, "fromFile(...)");
            return fromFile;
        }

        public final String getPath() {
            return this.path;
        }

        public final FromFile copy(String path) {
            Intrinsics.checkNotNullParameter(path, "path");
            return new FromFile(path);
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        public final String component1() {
            return this.path;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof FromFile)) {
                return false;
            }
            // Paths are compared as raw strings, so "/a/b" and "/a//b" are unequal sources even if
            // they reach the same file.
            if (!Intrinsics.areEqual(this.path, ((FromFile) obj).path)) {
                return false;
            }
            return true;
        }

        /**
         * Creates a new File object on every call, because nothing is cached.
         */
        public final File toFile() {
            return new File(this.path);
        }

        @Override
        public int hashCode() {
            return this.path.hashCode();
        }

        @Override
        public String toString() {
            return "FromFile(path=" + this.path + ")";
        }

        @Override
        public final void writeToParcel(Parcel parcel, int flags) {
            Intrinsics.checkNotNullParameter(parcel, "dest");
            // Same single-string layout as FromAssets, and FileCreator reads it back in the same
            // position.
            parcel.writeString(this.path);
        }

        public static final class FileCreator implements Creator<FromFile> {
            @Override
            public final FromFile createFromParcel(Parcel parcel) {
                Intrinsics.checkNotNullParameter(parcel, "parcel");
                // A null string in the parcel fails the constructor's null check.
                return new FromFile(parcel.readString());
            }

            @Override
            public final FromFile[] newArray(int size) {
                return new FromFile[size];
            }
        }
    }

    public static final class FromUri extends AndSource {
        public static final Creator<FromUri> CREATOR = new UriCreator();
        /**
         * Held as given, and toUri and getUri hand back this same object.
         */
        private final Uri uri;

        public FromUri(Uri uri) {
            super(null);
            Intrinsics.checkNotNullParameter(uri, "uri");
            this.uri = uri;
        }

        // Arguments whose bit is set in mask are replaced by the current values.
        public static FromUri copy$default(FromUri fromUri, Uri uri, int mask, Object marker) {
            if ((mask & 1) != 0) {
                uri = fromUri.uri;
            }
            return fromUri.copy(uri);
        }

        @Override
        public Uri toUri() {
            return this.uri;
        }

        public final Uri getUri() {
            return this.uri;
        }

        public final FromUri copy(Uri uri) {
            Intrinsics.checkNotNullParameter(uri, "uri");
            return new FromUri(uri);
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        public final Uri component1() {
            return this.uri;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof FromUri)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.uri, ((FromUri) obj).uri)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Delegates to the Uri's own hashCode, consistent with equals comparing the Uri
            // objects.
            return this.uri.hashCode();
        }

        @Override
        public String toString() {
            return "FromUri(uri=" + this.uri + ")";
        }

        @Override
        public final void writeToParcel(Parcel parcel, int flags) {
            Intrinsics.checkNotNullParameter(parcel, "dest");
            // writeParcelable records the Uri's concrete class ahead of its data, so the reading
            // side must use readParcelable.
            parcel.writeParcelable(this.uri, flags);
        }

        public static final class UriCreator implements Creator<FromUri> {
            @Override
            public final FromUri createFromParcel(Parcel parcel) {
                Intrinsics.checkNotNullParameter(parcel, "parcel");
                // This class's loader resolves the recorded Uri class. A null entry in the parcel
                // fails the constructor's null check.
                return new FromUri(parcel.readParcelable(FromUri.class.getClassLoader()));
            }

            @Override
            public final FromUri[] newArray(int size) {
                return new FromUri[size];
            }
        }
    }
}
