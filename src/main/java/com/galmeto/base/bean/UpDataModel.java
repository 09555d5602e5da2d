/*
 * Holds the fields of an app update notice as strings: code, version, download URL, description
 * text and publish time. It is Parcelable: writeToParcel writes the five strings in a fixed order,
 * and the Parcel constructor, called through CREATOR, reads them back in that order.
 */
package com.galmeto.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UpDataModel  implements Parcelable{

    private String code;
    private String version;
    private String url;
    private String destxt;
    private String publish_time;

    public String getCode() {
        return code;
    }

    public String getDestxt() {
        return destxt;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDestxt(String destxt) {
        this.destxt = destxt;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(String version) {
        this.version = version;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order identical to the reads in the Parcel constructor; swapping two writes
        // silently swaps the two values on the other side.
        dest.writeString(this.code);
        dest.writeString(this.version);
        dest.writeString(this.url);
        dest.writeString(this.destxt);
        dest.writeString(this.publish_time);
    }

    /**
     * This is the only constructor, so instances are created through CREATOR or a subclass.
     */
    protected UpDataModel(Parcel in) {
        this.code = in.readString();
        this.version = in.readString();
        this.url = in.readString();
        this.destxt = in.readString();
        this.publish_time = in.readString();
    }

    public static final Parcelable.Creator<UpDataModel> CREATOR = new Parcelable.Creator<UpDataModel>() {
        @Override
        public UpDataModel createFromParcel(Parcel source) {
            return new UpDataModel(source);
        }

        @Override
        public UpDataModel[] newArray(int size) {
            return new UpDataModel[size];
        }
    };
}
