/*
 * Carries a crop rectangle, an aspect-ratio pair and a fixed-ratio flag, and flattens them into a
 * Parcel so they can travel in an Intent or Bundle; CREATOR rebuilds the same fields through the
 * Parcel constructor.
 */
package com.github.melvono.media.ui.bean;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

public class CropBundle implements Parcelable {

    public RectF rect;     //裁剪区
    public int aspectX;    //比例
    public int aspectY;    //比例
    public boolean fixed;  //是否固定比例

    public CropBundle(RectF rect, int aspectX, int aspectY, boolean fixed) {
        this.rect = rect;
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        this.fixed = fixed;
    }

    public int getAspectX() {
        return aspectX;
    }

    public int getAspectY() {
        return aspectY;
    }

    public RectF getRect() {
        return rect;
    }

    public boolean isFixed() {
        return fixed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.rect, flags);
        dest.writeInt(this.aspectX);
        dest.writeInt(this.aspectY);
        // The flag is written as a single byte, 1 or 0, and the reader treats any nonzero byte as
        // true.
        dest.writeByte((byte) (this.fixed ? 1 : 0));
    }

    public CropBundle(Parcel in) {
        this.rect = in.readParcelable(RectF.class.getClassLoader());
        this.aspectX = in.readInt();
        this.aspectY = in.readInt();
        this.fixed = in.readByte() != 0;
    }

    public static final Parcelable.Creator<CropBundle> CREATOR = new Parcelable.Creator<CropBundle>() {
        @Override
        public CropBundle createFromParcel(Parcel source) {
            return new CropBundle(source);
        }

        @Override
        public CropBundle[] newArray(int size) {
            return new CropBundle[size];
        }
    };
}
