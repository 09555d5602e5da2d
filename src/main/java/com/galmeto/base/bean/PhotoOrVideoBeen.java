/*
 * Describes one uploaded photo or video with its owner, paths, upload time, paid flags and
 * progress. It can be passed between Android components as a Parcelable and played through
 * PlayAble. Most values are strings, including the paid and bought flags. writeToParcel and the
 * Parcel constructor move the nine strings and videoTime in one fixed order, while upLoadProcess
 * and uploadStatus are not carried across.
 */
package com.galmeto.base.bean;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import org.jetbrains.annotations.NotNull;

public class PhotoOrVideoBeen implements Parcelable,PlayAble {
    private String id;                //视频ID
    private String uid;               //用户UID
    private String path;              //视频或者图片路径
    private String init_time;         //视频或者图片上传时间
    private String cover_path;        //视频或者图片的封面路径
    private String is_pay;            //视频或者图片是否付费
    private String pay_amount;        //视频或者图片的金额
    private String process;           //视频上传进度
    private String is_buy;            //是否购买过
    private int videoTime;
    /**
     * Public and left out of the parcel, so a copy rebuilt from a Parcel starts at 0 here.
     */
    public int upLoadProcess = 0;
    /**
     * Also not parcelled, so a copy rebuilt from a Parcel has null here.
     */
    private UploadStatus uploadStatus;
    public UploadStatus getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(UploadStatus uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getInit_time() {
        return init_time;
    }

    public void setInit_time(String init_time) {
        this.init_time = init_time;
    }

    public String getCover_path() {
        return cover_path;
    }

    public void setCover_path(String cover_path) {
        this.cover_path = cover_path;
    }

    public String getIs_pay() {
        return is_pay;
    }

    public void setIs_pay(String is_pay) {
        this.is_pay = is_pay;
    }

    public String getPay_amount() {
        return pay_amount;
    }

    public void setPay_amount(String pay_amount) {
        this.pay_amount = pay_amount;
    }

    public String getProcess() {
        return process;
    }

    public void setProcess(String process) {
        this.process = process;
    }

    /**
     * Returns the String flag despite the is-prefix, so callers compare its text.
     */
    public String isIs_buy() {
        return is_buy;
    }

    public void setIs_buy(String is_buy) {
        this.is_buy = is_buy;
    }

    public PhotoOrVideoBeen() {
    }

    public void setVideoTime(int videoTime) {
        this.videoTime = videoTime;
    }

    @NotNull
    @Override
    public Uri getPlayUrl() {
        // Builds the Uri from path on each call, so path must be set before playback is asked for.
        return Uri.parse(path);
    }

    @NotNull
    @Override
    public Uri getVideoCover() {
        // Builds the Uri from cover_path on each call in the same way.
        return Uri.parse(cover_path);
    }

    public int getVideoTime() {
        return videoTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.uid);
        dest.writeString(this.path);
        dest.writeString(this.init_time);
        dest.writeString(this.cover_path);
        dest.writeString(this.is_pay);
        dest.writeString(this.pay_amount);
        dest.writeString(this.process);
        dest.writeString(this.is_buy);
        dest.writeInt(this.videoTime);
    }

    /**
     * Mirrors writeToParcel with nine readString calls, then readInt. Adding a field means adding
     * it at the same position in both.
     */
    protected PhotoOrVideoBeen(Parcel in) {
        this.id = in.readString();
        this.uid = in.readString();
        this.path = in.readString();
        this.init_time = in.readString();
        this.cover_path = in.readString();
        this.is_pay = in.readString();
        this.pay_amount = in.readString();
        this.process = in.readString();
        this.is_buy = in.readString();
        this.videoTime = in.readInt();
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel; it delegates
     * to the protected constructor.
     */
    public static final Parcelable.Creator<PhotoOrVideoBeen> CREATOR = new Parcelable.Creator<PhotoOrVideoBeen>() {
        @Override
        public PhotoOrVideoBeen createFromParcel(Parcel source) {
            return new PhotoOrVideoBeen(source);
        }

        @Override
        public PhotoOrVideoBeen[] newArray(int size) {
            return new PhotoOrVideoBeen[size];
        }
    };
}
