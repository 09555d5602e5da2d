/*
 * Parcelable so it can travel in an Intent or Bundle. Both strings are written and read in the
 * same order, url then img.
 */
package com.galmeto.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Activity shown in a dialog on the main screen: its picture and the page it opens.
 */
public class ActiveModel implements Parcelable {
    private String url;
    private String img;

    public ActiveModel() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    @Override
    public int describeContents() {
        // No file descriptors are flattened, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.img);
    }

    /**
     * Must read in the order writeToParcel writes. Changing one order without the other swaps url
     * and img.
     */
    protected ActiveModel(Parcel in) {
        this.url = in.readString();
        this.img = in.readString();
    }

    /**
     * The Parcelable contract requires this: the platform looks it up by the name CREATOR to
     * rebuild instances and arrays.
     */
    public static final Creator<ActiveModel> CREATOR = new Creator<ActiveModel>() {
        @Override
        public ActiveModel createFromParcel(Parcel source) {
            return new ActiveModel(source);
        }

        @Override
        public ActiveModel[] newArray(int size) {
            return new ActiveModel[size];
        }
    };
}
