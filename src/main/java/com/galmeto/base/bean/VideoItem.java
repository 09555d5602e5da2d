/*
 * Minimal video item with public cover and uri strings, exposed as Uri values through PlayAble and
 * carried through a Parcel as uri then cover.
 */
package com.galmeto.base.bean;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import org.jetbrains.annotations.NotNull;

public class VideoItem implements PlayAble, Parcelable {
    public String cover;

    public String uri;

    @NotNull
    @Override
    public Uri getPlayUrl() {
        return Uri.parse(uri);
    }

    @NotNull
    @Override
    public Uri getVideoCover() {
        return Uri.parse(cover);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uri);
        dest.writeString(this.cover);
    }

    /**
     * Leaves both fields null; callers assign uri and cover directly.
     */
    public VideoItem() {
    }

    /**
     * Reads uri before cover, mirroring writeToParcel; reversing either order alone would swap the
     * two strings.
     */
    protected VideoItem(Parcel in) {
        this.uri = in.readString();
        this.cover = in.readString();
    }

    public static final Parcelable.Creator<VideoItem> CREATOR = new Parcelable.Creator<VideoItem>() {
        @Override
        public VideoItem createFromParcel(Parcel source) {
            return new VideoItem(source);
        }

        @Override
        public VideoItem[] newArray(int size) {
            return new VideoItem[size];
        }
    };
}
