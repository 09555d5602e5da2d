/*
 * Holds one circle media entry, made up of a kind code, a play path and a cover URL. It feeds a
 * multi-type list adapter through getItemType and a player through the PlayAble Uri getters.
 * getItemKind and getItemType both return the same field. It can pass between components as a
 * Parcelable, but only itemType, playPath and coverUrl are written, so caption and sortIndex come
 * back as "" and 0 after a round trip.
 */
package com.galmeto.moudule.user.circle;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.galmeto.base.bean.PlayAble;

import org.jetbrains.annotations.NotNull;

public class CircleMedia  implements PlayAble, Parcelable, MultiItemEntity {
    private int itemType;
    private String playPath;
    private String coverUrl;
    /**
     * Public and not parcelled, so a copy rebuilt from a Parcel loses any caption or sort index
     * set here.
     */
    public String caption = "";
    public int sortIndex = 0;
    public String getCoverUrl() {
        return coverUrl;
    }

    public int getItemKind() {
        return itemType;
    }

    public String getPlayPath() {
        return playPath;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setItemKind(int itemKind) {
        itemType = itemKind;
    }

    public void setPlayPath(String playPath) {
        this.playPath = playPath;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    @NotNull
    @Override
    public Uri getPlayUrl() {
        // Uri.parse throws on a null string, so this needs playPath set, which the no-argument
        // constructor leaves null.
        return Uri.parse(playPath);
    }

    @NotNull
    @Override
    public Uri getVideoCover() {
        // Needs coverUrl set, which both the no-argument and the two-argument constructors leave
        // null.
        return Uri.parse(coverUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here (int, play path, cover) must match the read order in the Parcel
        // constructor below.
        dest.writeInt(this.itemType);
        dest.writeString(this.playPath);
        dest.writeString(this.coverUrl);
    }

    public CircleMedia() {
    }

    public CircleMedia(int itemKind, String playPath, String coverUrl) {
        this.itemType = itemKind;
        this.playPath = playPath;
        this.coverUrl = coverUrl;
    }
    public CircleMedia(int itemKind, String playPath) {
        this.itemType = itemKind;
        this.playPath = playPath;
    }
    protected CircleMedia(Parcel in) {
        this.itemType = in.readInt();
        this.playPath = in.readString();
        this.coverUrl = in.readString();
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<CircleMedia> CREATOR = new Creator<CircleMedia>() {
        @Override
        public CircleMedia createFromParcel(Parcel source) {
            return new CircleMedia(source);
        }

        @Override
        public CircleMedia[] newArray(int size) {
            return new CircleMedia[size];
        }
    };
}
