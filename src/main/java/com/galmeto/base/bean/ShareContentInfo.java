/*
 * Specializes ShareElementInfo for a LiveModel element and adds no state of its own, so writing to
 * and reading from a Parcel go straight to the superclass.
 */
package com.galmeto.base.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hw.ycshareelement.transition.ShareElementInfo;

public class ShareContentInfo extends ShareElementInfo<LiveModel> {

    public ShareContentInfo(@NonNull View view, @Nullable LiveModel element) {
        super(view, element);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    protected ShareContentInfo(Parcel in) {
        super(in);
    }

    /**
     * The typed CREATOR lets a Parcel rebuild this subclass rather than a plain ShareElementInfo.
     */
    public static final Parcelable.Creator<ShareContentInfo> CREATOR = new Parcelable.Creator<ShareContentInfo>() {
        @Override
        public ShareContentInfo createFromParcel(Parcel source) {
            return new ShareContentInfo(source);
        }

        @Override
        public ShareContentInfo[] newArray(int size) {
            return new ShareContentInfo[size];
        }
    };
}
