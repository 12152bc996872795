/*
 * Carries the picker's settings from the caller to MediaPickerActivity inside an intent, as a
 * Parcelable. The caller sets it up with the chaining setters max and requestCode, and the
 * activity reads the getters.
 */
package com.doris.media.picker.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.media.picker.core.ResColors;

/**
 * What the picker is asked for: how many pictures at least and at most, the request code its result
 * carries, and how the rows look.
 */
public class MediaPickerParameter implements Parcelable {
    public static final int TYPE_PICTURE = 1;
    public static final Creator<MediaPickerParameter> CREATOR = new Creator<MediaPickerParameter>() {
        @Override
        public MediaPickerParameter createFromParcel(Parcel in) {
            // Starts from the defaults and overwrites each field in the same order writeToParcel
            // writes them. The booleans are read back from 1 or 0.
            MediaPickerParameter p = new MediaPickerParameter();
            p.min = in.readInt();
            p.max = in.readInt();
            p.requestCode = in.readInt();
            p.needPreview = in.readInt() == 1;
            p.showNum = in.readInt() == 1;
            return p;
        }

        @Override
        public MediaPickerParameter[] newArray(int size) {
            return new MediaPickerParameter[size];
        }
    };

    /**
     * The defaults are one picture at least and at most, request code 0, no preview, and numbers
     * shown.
     */
    private int min = 1;
    private int max = 1;
    private int requestCode;
    private boolean needPreview;
    private boolean showNum = true;

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    /**
     * Works like setMax but returns this, so calls chain, e.g. new
     * MediaPickerParameter().max(9).requestCode(1).
     */
    public MediaPickerParameter max(int max) {
        this.max = max;
        return this;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public MediaPickerParameter requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public boolean getNeedPreview() {
        return needPreview;
    }

    public boolean getShowNum() {
        return showNum;
    }

    /**
     * The color resource ids come fixed from ResColors and are not carried through the parcel.
     */
    public int getAudioIconColorRes() {
        return ResColors.b;
    }

    public int getNumBorderColorRes() {
        return ResColors.c;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(min);
        dest.writeInt(max);
        dest.writeInt(requestCode);
        dest.writeInt(needPreview ? 1 : 0);
        dest.writeInt(showNum ? 1 : 0);
    }
}
