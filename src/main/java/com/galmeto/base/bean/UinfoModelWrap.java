package com.galmeto.base.bean;

import android.os.Parcel;

/**
 * A user profile together with the uid it belongs to (q101/uinfo); UinfoModel itself has no uid.
 * It goes wherever a UinfoModel is taken, and its Parcel form carries the uid after the profile.
 */
public class UinfoModelWrap extends UinfoModel {
    private String uid;

    public UinfoModelWrap() {
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.uid);
    }

    protected UinfoModelWrap(Parcel in) {
        super(in);
        this.uid = in.readString();
    }

    public static final Creator<UinfoModelWrap> CREATOR = new Creator<UinfoModelWrap>() {
        @Override
        public UinfoModelWrap createFromParcel(Parcel source) {
            return new UinfoModelWrap(source);
        }

        @Override
        public UinfoModelWrap[] newArray(int size) {
            return new UinfoModelWrap[size];
        }
    };
}
