/*
 * Carries a pair of picture urls between Android components by writing them to and reading them
 * from a Parcel.
 */
package com.galmeto.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture handed to the photo viewer: the thumbnail url and, when there is one, the url of the
 * full picture, which the viewer prefers.
 */
public class ImgWatchWrap implements Parcelable {
    private String thumbnail;
    private String highQuality;

    public ImgWatchWrap() {
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getHighQuality() {
        return highQuality;
    }

    public void setHighQuality(String highQuality) {
        this.highQuality = highQuality;
    }

    @Override
    public int describeContents() {
        // Zero tells Android that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor, thumbnail first;
        // changing only one side would swap the two urls after transfer.
        dest.writeString(this.thumbnail);
        dest.writeString(this.highQuality);
    }

    protected ImgWatchWrap(Parcel in) {
        this.thumbnail = in.readString();
        this.highQuality = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild the object from a Parcel, and newArray
     * makes typed arrays of it.
     */
    public static final Creator<ImgWatchWrap> CREATOR = new Creator<ImgWatchWrap>() {
        @Override
        public ImgWatchWrap createFromParcel(Parcel source) {
            return new ImgWatchWrap(source);
        }

        @Override
        public ImgWatchWrap[] newArray(int size) {
            return new ImgWatchWrap[size];
        }
    };
}
