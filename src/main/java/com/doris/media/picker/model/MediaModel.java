/*
 * Holds one media file's path, type, pixel size and duration. The fields never change after
 * construction, and the object travels between activities as a Parcelable.
 */
package com.doris.media.picker.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture, video or audio file on the device.
 */
public class MediaModel implements Parcelable {
    public static final Creator<MediaModel> CREATOR = new Creator<MediaModel>() {
        @Override
        public MediaModel createFromParcel(Parcel in) {
            // Reads the fields in the order writeToParcel writes them: a string, three ints, then
            // a long. A change to one method must be mirrored in the other.
            return new MediaModel(in.readString(), in.readInt(), in.readInt(), in.readInt(), in.readLong());
        }

        @Override
        public MediaModel[] newArray(int size) {
            return new MediaModel[size];
        }
    };

    private final String path;
    private final int type;
    private final int width;
    private final int height;
    /**
     * The duration is in milliseconds, as getDurationTransform reads it. MediaUtils stores 0 for
     * pictures, which shows as 0:00.
     */
    private final long duration;

    public MediaModel(String path, int type, int width, int height, long duration) {
        this.path = path;
        this.type = type;
        this.width = width;
        this.height = height;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    /** 1 picture, 2 video, 3 audio. */
    public int getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** The duration as m:ss. */
    public String getDurationTransform() {
        // Milliseconds are floored to whole seconds and then split. For example, 125000 ms gives
        // 125 s and "2:05". Minutes are not capped, so an hour reads 60:00.
        long seconds = duration / 1000;
        return String.format("%d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeInt(type);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(duration);
    }
}
