/*
 * Carries one item of a selected-content feed: author, text, like and follow state, and a list of
 * media entries, and exposes the first media entry to players through PlayAble. Instances move
 * between Android components as Parcelables: writeToParcel flattens the fields in a fixed order,
 * and the Parcel constructor, reached through CREATOR, reads them back in that same order. The
 * nested ResContentsBean list is written and rebuilt by its own CREATOR. getPlayUrl and
 * getVideoCover both read only the first entry of res_contents.
 */
package com.galmeto.base.bean;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class TopSelectBean implements Parcelable, PlayAble {

    /**
     * Reads fields in exactly the order writeToParcel writes them. Inserting, removing or
     * reordering a field on one side without the other shifts every later read and yields wrong
     * values. This is the only constructor, so instances come from CREATOR or a subclass.
     */
    protected TopSelectBean(Parcel in) {
        id = in.readString();
        uid = in.readString();
        content = in.readString();
        res_ids = in.readString();
        type = in.readString();
        init_time = in.readString();
        // Booleans travel as one byte, 1 for true and 0 for false, and any nonzero byte reads back
        // as true.
        is_like = in.readByte() != 0;
        is_follow = in.readByte() != 0;
        nickname = in.readString();
        avatar = in.readString();
        like_nums = in.readInt();
        // A null list written by writeTypedList comes back as null here, and an empty list comes
        // back as an empty ArrayList.
        res_contents = in.createTypedArrayList(ResContentsBean.CREATOR);
        // Overwrites the false default set by the field initializer, which runs before this
        // constructor body.
        isHide = in.readByte() != 0;
    }

    private String id;
    private String uid;
    private String content;
    private String res_ids;
    private String type;
    private String init_time;
    private boolean is_like;
    private boolean is_follow;
    private String nickname;
    private String avatar;
    private int like_nums;
    private List<ResContentsBean> res_contents;
    private boolean isHide = false;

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

    public int getLike_nums() {
        return like_nums;
    }

    public String getNickname() {
        return nickname;
    }

    @NotNull
    @Override
    public Uri getPlayUrl() {
        // Requires res_contents to hold at least one entry with a non-null path, or this throws.
        // It reads the nested class's private field directly, which Java allows inside the
        // enclosing class.
        return Uri.parse(res_contents.get(0).path);
    }

    public List<ResContentsBean> getRes_contents() {
        return res_contents;
    }

    public String getRes_ids() {
        return res_ids;
    }

    public String getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    @NotNull
    @Override
    public Uri getVideoCover() {
        // A null or empty cover_path gives Uri.parse(""), an empty Uri, instead of parsing null.
        // For example, cover_path "" yields an empty Uri, while any other text is parsed as is.
        // Like getPlayUrl, it needs a first entry in res_contents.
        return res_contents.get(0).cover_path == null || TextUtils.isEmpty(res_contents.get(0).cover_path) ? Uri.parse("") : Uri.parse(res_contents.get(0).cover_path);
    }

    public boolean isHide() {
        return isHide;
    }

    public boolean isIs_follow() {
        return is_follow;
    }

    public boolean isIs_like() {
        return is_like;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setHide(boolean hide) {
        isHide = hide;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInit_time(String init_time) {
        this.init_time = init_time;
    }

    public void setIs_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }

    public void setIs_like(boolean is_like) {
        this.is_like = is_like;
    }

    public void setLike_nums(int like_nums) {
        this.like_nums = like_nums;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRes_contents(List<ResContentsBean> res_contents) {
        this.res_contents = res_contents;
    }

    public void setRes_ids(String res_ids) {
        this.res_ids = res_ids;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(uid);
        dest.writeString(content);
        dest.writeString(res_ids);
        dest.writeString(type);
        dest.writeString(init_time);
        dest.writeByte((byte) (is_like ? 1 : 0));
        dest.writeByte((byte) (is_follow ? 1 : 0));
        dest.writeString(nickname);
        dest.writeString(avatar);
        dest.writeInt(like_nums);
        // Must stay between like_nums and isHide to match the read order in the Parcel
        // constructor.
        dest.writeTypedList(res_contents);
        dest.writeByte((byte) (isHide ? 1 : 0));
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild instances, so it
     * must keep that name. newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<TopSelectBean> CREATOR = new Creator<TopSelectBean>() {
        @Override
        public TopSelectBean createFromParcel(Parcel source) {
            return new TopSelectBean(source);
        }

        @Override
        public TopSelectBean[] newArray(int size) {
            return new TopSelectBean[size];
        }
    };

    public static class ResContentsBean implements Parcelable {

        /**
         * Reads id, path, cover_path, time, width_height, is_pay and pay_amount in the same order
         * writeToParcel writes them, so the two must change together.
         */
        protected ResContentsBean(Parcel in) {
            id = in.readInt();
            path = in.readString();
            cover_path = in.readString();
            time = in.readInt();
            width_height = in.readString();
            is_pay = in.readInt();
            pay_amount = in.readInt();
        }

        private int id;
        private String path;
        private String cover_path;
        private int time;
        private String width_height;
        private int is_pay;
        private int pay_amount;

        public String getCover_path() {
            return cover_path;
        }

        public int getId() {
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

        public int getTime() {
            return time;
        }

        public String getWidth_height() {
            return width_height;
        }

        public void setCover_path(String cover_path) {
            this.cover_path = cover_path;
        }

        public void setId(int id) {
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

        public void setTime(int time) {
            this.time = time;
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
            dest.writeInt(this.id);
            dest.writeString(this.path);
            dest.writeString(this.cover_path);
            dest.writeInt(this.time);
            dest.writeString(this.width_height);
            dest.writeInt(this.is_pay);
            dest.writeInt(this.pay_amount);
        }

        public static final Creator<ResContentsBean> CREATOR = new Creator<ResContentsBean>() {
            @Override
            public ResContentsBean createFromParcel(Parcel source) {
                return new ResContentsBean(source);
            }

            @Override
            public ResContentsBean[] newArray(int size) {
                return new ResContentsBean[size];
            }
        };
    }
}
