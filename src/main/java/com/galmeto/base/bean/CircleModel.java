/*
 * Parcelable post record with ids, content, author name and avatar, follow, pull, buy and lock
 * flags, count, time and status strings, and a list of media items. The nested ResContentsBean is
 * also Parcelable and implements PlayAble by turning path and cover_path into Uris. Both classes
 * write fields in a fixed order that their Parcel constructors read back, and the media list is
 * written item by item through the nested CREATOR.
 */
package com.galmeto.base.bean;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CircleModel implements Parcelable {

    private String id;
    private String uid;
    private String content;
    /**
     * Stored separately from res_contents. Nothing in this class keeps the two consistent.
     */
    private String res_ids;
    private String type;
    private String nickname;
    private String avatar;
    private boolean is_follow;
    private boolean is_pull;
    private boolean is_buy;
    private boolean is_lock;
    private String pull_nums;
    private String init_time;
    private String status;
    /**
     * If it is null when parceled, it comes back null, because writeTypedList writes -1 and
     * createTypedArrayList returns null for it.
     */
    private List<ResContentsBean> res_contents;


    /**
     * Must mirror writeToParcel field by field. Example: moving status before init_time on one
     * side would swap their values after a round trip.
     */
    protected CircleModel(Parcel in) {
        id = in.readString();
        uid = in.readString();
        content = in.readString();
        res_ids = in.readString();
        type = in.readString();
        nickname = in.readString();
        avatar = in.readString();
        // The four flags are read as one byte each, in the order follow, pull, buy, lock.
        is_follow = in.readByte() != 0;
        is_pull = in.readByte() != 0;
        is_buy = in.readByte() != 0;
        is_lock = in.readByte() != 0;
        pull_nums = in.readString();
        init_time = in.readString();
        status = in.readString();
        // Each list element is rebuilt through the nested CREATOR from the data that
        // writeTypedList wrote.
        res_contents = in.createTypedArrayList(ResContentsBean.CREATOR);
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public String getInit_time() {
        return init_time;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPull_nums() {
        return pull_nums;
    }

    public List<ResContentsBean> getRes_contents() {
        // Returns the stored list itself, so a caller's changes to it change this model.
        return res_contents;
    }

    public String getRes_ids() {
        return res_ids;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public boolean isIs_buy() {
        return is_buy;
    }

    public boolean isIs_follow() {
        return is_follow;
    }

    public boolean isIs_lock() {
        return is_lock;
    }

    public boolean isIs_pull() {
        return is_pull;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInit_time(String init_time) {
        this.init_time = init_time;
    }

    public void setIs_buy(boolean is_buy) {
        this.is_buy = is_buy;
    }

    public void setIs_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }

    public void setIs_lock(boolean is_lock) {
        this.is_lock = is_lock;
    }

    public void setIs_pull(boolean is_pull) {
        this.is_pull = is_pull;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPull_nums(String pull_nums) {
        this.pull_nums = pull_nums;
    }

    public void setRes_contents(List<ResContentsBean> res_contents) {
        this.res_contents = res_contents;
    }

    public void setRes_ids(String res_ids) {
        this.res_ids = res_ids;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(uid);
        dest.writeString(content);
        dest.writeString(res_ids);
        dest.writeString(type);
        dest.writeString(nickname);
        dest.writeString(avatar);
        dest.writeByte((byte) (is_follow ? 1 : 0));
        dest.writeByte((byte) (is_pull ? 1 : 0));
        dest.writeByte((byte) (is_buy ? 1 : 0));
        dest.writeByte((byte) (is_lock ? 1 : 0));
        dest.writeString(pull_nums);
        dest.writeString(init_time);
        dest.writeString(status);
        // Each element is written with its own writeToParcel, so the nested class's field order
        // also has to stay in step.
        dest.writeTypedList(res_contents);
    }

    public static final Creator<CircleModel> CREATOR = new Creator<CircleModel>() {
        @Override
        public CircleModel createFromParcel(Parcel in) {
            return new CircleModel(in);
        }

        @Override
        public CircleModel[] newArray(int size) {
            return new CircleModel[size];
        }
    };

    /**
     * One media entry of a post. It is parceled on its own and exposes play and cover Uris.
     */
    public static class ResContentsBean implements Parcelable, PlayAble {

        private String id;
        private String path;
        /**
         * Kept as one unparsed string. Any split into width and height happens elsewhere.
         */
        private String width_height;
        private int is_pay;
        private int pay_amount;
        private String cover_path;


        /**
         * Reads the same six fields in the same order as the nested writeToParcel.
         */
        protected ResContentsBean(Parcel in) {
            id = in.readString();
            path = in.readString();
            width_height = in.readString();
            is_pay = in.readInt();
            pay_amount = in.readInt();
            cover_path = in.readString();
        }

        public String getCover_path() {
            return cover_path;
        }

        public String getId() {
            return id;
        }

        public int getIs_pay() {
            return is_pay;
        }

        public String getPath() {
            return path;
        }

        public int getPay_amount() {
            return pay_amount;
        }

        public String getWidth_height() {
            return width_height;
        }

        public void setCover_path(String cover_path) {
            this.cover_path = cover_path;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIs_pay(int is_pay) {
            this.is_pay = is_pay;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setPay_amount(int pay_amount) {
            this.pay_amount = pay_amount;
        }

        public void setWidth_height(String width_height) {
            this.width_height = width_height;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(path);
            dest.writeString(width_height);
            dest.writeInt(is_pay);
            dest.writeInt(pay_amount);
            dest.writeString(cover_path);
        }


        public static final Creator<ResContentsBean> CREATOR = new Creator<ResContentsBean>() {
            @Override
            public ResContentsBean createFromParcel(Parcel in) {
                return new ResContentsBean(in);
            }

            @Override
            public ResContentsBean[] newArray(int size) {
                return new ResContentsBean[size];
            }
        };

        @NotNull
        @Override
        public Uri getPlayUrl() {
            // A null path becomes an empty Uri instead of null, which keeps the @NotNull contract.
            return Uri.parse(path == null ? "" : path);
        }

        @NotNull
        @Override
        public Uri getVideoCover() {
            // Same null-to-empty rule as getPlayUrl, applied to cover_path.
            return Uri.parse(cover_path == null ? "" : cover_path);
        }
    }

}
