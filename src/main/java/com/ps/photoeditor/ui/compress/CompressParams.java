/*
 * Holds one compression request: a mode and, for mode 1, a target size in KB. As a Parcelable it
 * writes the int and then the long, and the Parcel constructor reads them back in that order.
 */
package com.ps.photoeditor.ui.compress;

import android.os.Parcel;
import android.os.Parcelable;

public class CompressParams implements Parcelable {
    /**
     * 0 is automatic compression and 1 is compression to targetSizeKb, as set in
     * CompressConfigActivity.
     */
    public int mode;
    /**
     * In KB; runCompressTask multiplies it by 1024 before passing it to SizeCompressTask.
     */
    public long targetSizeKb;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mode);
        dest.writeLong(targetSizeKb);
    }

    public CompressParams() {
    }

    /**
     * Must read the fields in the order writeToParcel writes them, or the values get mixed up.
     */
    public CompressParams(Parcel in) {
        this.mode = in.readInt();
        this.targetSizeKb = in.readLong();
    }

    public static final Parcelable.Creator<CompressParams> CREATOR = new Parcelable.Creator<CompressParams>() {
        @Override
        public CompressParams createFromParcel(Parcel source) {
            return new CompressParams(source);
        }

        @Override
        public CompressParams[] newArray(int size) {
            return new CompressParams[size];
        }
    };
}
