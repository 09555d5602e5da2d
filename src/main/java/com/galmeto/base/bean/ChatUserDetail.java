/*
 * Parcelable chat user profile with uid, nickname, avatar, chat price, two user-type ints, two
 * follow flags, and fan and concern values as strings. writeToParcel and the Parcel constructor
 * must keep the same field order and types. Each boolean is stored as one byte, 1 or 0. The only
 * declared constructor takes a Parcel, so this file creates instances only through CREATOR.
 */
package com.galmeto.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatUserDetail implements Parcelable {

    private int uid;
    private String nickname;
    private String avatar;
    private String chat_price;
    private int toUserType;
    private int UserType;
    private boolean is_flow;
    private boolean is_flowed;
    private String fans;
    private String concern;


    /**
     * Reads fields in exactly the order writeToParcel writes them. Moving or adding a field on
     * only one side shifts every later read.
     */
    protected ChatUserDetail(Parcel in) {
        uid = in.readInt();
        nickname = in.readString();
        avatar = in.readString();
        chat_price = in.readString();
        toUserType = in.readInt();
        UserType = in.readInt();
        // Any nonzero byte reads back as true. writeToParcel writes 1 for true and 0 for false.
        is_flow = in.readByte() != 0;
        is_flowed = in.readByte() != 0;
        fans = in.readString();
        concern = in.readString();
    }


    public String getAvatar() {
        return avatar;
    }

    public String getChat_price() {
        return chat_price;
    }

    public String getConcern() {
        return concern;
    }

    public String getFans() {
        return fans;
    }

    public String getNickname() {
        return nickname;
    }

    public int getToUserType() {
        return toUserType;
    }

    public int getUid() {
        return uid;
    }

    public int getUserType() {
        return UserType;
    }

    public boolean isIs_flow() {
        return is_flow;
    }

    public boolean isIs_flowed() {
        return is_flowed;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setChat_price(String chat_price) {
        this.chat_price = chat_price;
    }

    public void setConcern(String concern) {
        this.concern = concern;
    }

    public void setFans(String fans) {
        this.fans = fans;
    }

    public void setIs_flow(boolean is_flow) {
        this.is_flow = is_flow;
    }

    public void setIs_flowed(boolean is_flowed) {
        this.is_flowed = is_flowed;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setToUserType(int toUserType) {
        this.toUserType = toUserType;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUserType(int userType) {
        UserType = userType;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uid);
        dest.writeString(nickname);
        dest.writeString(avatar);
        dest.writeString(chat_price);
        dest.writeInt(toUserType);
        dest.writeInt(UserType);
        // Booleans go out as single bytes, because Parcel.writeBoolean exists only from API 29.
        dest.writeByte((byte) (is_flow ? 1 : 0));
        dest.writeByte((byte) (is_flowed ? 1 : 0));
        dest.writeString(fans);
        dest.writeString(concern);
    }

    /**
     * The static CREATOR is the hook Android uses to rebuild parceled instances.
     */
    public static final Creator<ChatUserDetail> CREATOR = new Creator<ChatUserDetail>() {
        @Override
        public ChatUserDetail createFromParcel(Parcel in) {
            return new ChatUserDetail(in);
        }

        @Override
        public ChatUserDetail[] newArray(int size) {
            // Returns an array of nulls of the requested size for the framework to fill.
            return new ChatUserDetail[size];
        }
    };

}
