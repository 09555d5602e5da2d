/*
 * Holds the profile data for one user's home page and passes it between Android components as a
 * Parcelable. writeToParcel writes a fixed sequence of ints, strings, doubles, bytes and one
 * nested Parcelable. The Parcel constructor, reached through CREATOR, reads them back in exactly
 * the same order, so the two lists must always change together. Booleans travel as single bytes,
 * and the nullable is_check uses a three-value byte code. The invester and liveRecord lists and
 * the nested onimg and organizeInfo objects are set only through setters and are not written, so
 * an instance rebuilt from a Parcel has them null.
 */
package com.galmeto.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class UserHomePageModel implements Parcelable {

    private int uid;
    private String rename;
    private String nickname;
    private String avatar;
    private String sex;
    private int level;
    private String cordtimes;
    private String sign;
    private String fans;
    private String concern;
    /**
     * Coin and shell are doubles here and go through writeDouble/readDouble, while the UserInfo
     * bean keeps the same-named values as strings.
     */
    private double coin;
    private double shell;
    private boolean myconcern;
    private String popularity;
    private String consume;
    private String xanchor;
    private String vip_level;
    /**
     * Two getter/setter pairs (isIsLive/setIsLive and isLive/setLive) read and write this one
     * field, so a write through either pair is seen by both getters.
     */
    private boolean isLive;
    private String constellation;
    private String today_activity;
    private String all_activity;
    private String online_status;
    private String age;
    /**
     * The only nested object that survives parceling; LiveModel must itself be Parcelable for
     * writeParcelable to accept it.
     */
    private LiveModel onLiving;
    /**
     * Not written to the Parcel; after a round trip through CREATOR this list is null, not empty.
     */
    private List<InvesterBean> invester;

    private OnimgBean onimg;
    /**
     * A boxed Boolean, so it has three states (true, false, null), and the byte written for it
     * keeps null distinct from false.
     */
    private Boolean is_check;
    private boolean is_organize_auth;

    private boolean isMember;
    private OrganizeInfo organizeInfo;
    /**
     * Wildcard element type, so callers must cast each element themselves; like invester, it is
     * not carried through the Parcel.
     */
    private List<?> liveRecord;


    /**
     * Every read must match the type and position of the corresponding write in writeToParcel; one
     * misplaced read shifts all later values, so strings end up in ints and the bytes are misread.
     */
    protected UserHomePageModel(Parcel in) {
        uid = in.readInt();
        rename = in.readString();
        nickname = in.readString();
        avatar = in.readString();
        sex = in.readString();
        level = in.readInt();
        cordtimes = in.readString();
        sign = in.readString();
        fans = in.readString();
        concern = in.readString();
        coin = in.readDouble();
        shell = in.readDouble();
        // Any non-zero byte counts as true, which matches the 1/0 encoding used on the write side.
        myconcern = in.readByte() != 0;
        popularity = in.readString();
        consume = in.readString();
        xanchor = in.readString();
        vip_level = in.readString();
        isLive = in.readByte() != 0;
        constellation = in.readString();
        today_activity = in.readString();
        all_activity = in.readString();
        online_status = in.readString();
        age = in.readString();
        // Uses LiveModel's class loader so the nested object's class can be resolved when
        // unmarshalling; a null written by writeParcelable comes back as null here.
        onLiving = in.readParcelable(LiveModel.class.getClassLoader());
        // 0 = null, 1 = true, anything else = false
        byte tmpIs_check = in.readByte();
        is_check = tmpIs_check == 0 ? null : tmpIs_check == 1;
        is_organize_auth = in.readByte() != 0;
        // Last read, matching the last write; onimg, organizeInfo, invester and liveRecord keep
        // their default null values.
        isMember = in.readByte() != 0;
    }

    /**
     * The Android framework looks up this static field by name to rebuild instances; newArray
     * returns an array of the requested size whose slots are all null.
     */
    public static final Creator<UserHomePageModel> CREATOR = new Creator<UserHomePageModel>() {
        @Override
        public UserHomePageModel createFromParcel(Parcel in) {
            return new UserHomePageModel(in);
        }

        @Override
        public UserHomePageModel[] newArray(int size) {
            return new UserHomePageModel[size];
        }
    };

    public boolean isMember() {
        return isMember;
    }

    public void setMember(boolean member) {
        isMember = member;
    }

    public OrganizeInfo getOrganizeInfo() {
        return organizeInfo;
    }

    public void setOrganizeInfo(OrganizeInfo organizeInfo) {
        this.organizeInfo = organizeInfo;
    }

    /**
     * Returns null when the value is unknown, so assigning the result to a primitive boolean
     * throws NullPointerException on unboxing.
     */
    public Boolean getIs_check() {
        return is_check;
    }

    public void setIs_check(Boolean is_check) {
        this.is_check = is_check;
    }

    public boolean isIs_organize_auth() {
        return is_organize_auth;
    }

    public void setIs_organize_auth(boolean is_organize_auth) {
        this.is_organize_auth = is_organize_auth;
    }

    public List<InvesterBean> getInvester() {
        return invester;
    }

    public void setInvester(List<InvesterBean> invester) {
        this.invester = invester;
    }

    public OnimgBean getOnimg() {
        return onimg;
    }

    public void setOnimg(OnimgBean onimg) {
        this.onimg = onimg;
    }

    public LiveModel getOnLiving() {
        return onLiving;
    }

    public void setOnLiving(LiveModel onLiving) {
        this.onLiving = onLiving;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getRename() {
        return rename;
    }

    public void setRename(String rename) {
        this.rename = rename;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getCordtimes() {
        return cordtimes;
    }

    public void setCordtimes(String cordtimes) {
        this.cordtimes = cordtimes;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getFans() {
        return fans;
    }

    public void setFans(String fans) {
        this.fans = fans;
    }

    public String getConcern() {
        return concern;
    }

    public void setConcern(String concern) {
        this.concern = concern;
    }

    public double getCoin() {
        return coin;
    }

    public void setCoin(double coin) {
        this.coin = coin;
    }

    public double getShell() {
        return shell;
    }

    public void setShell(double shell) {
        this.shell = shell;
    }

    public boolean isMyconcern() {
        return myconcern;
    }

    public void setMyconcern(boolean myconcern) {
        this.myconcern = myconcern;
    }

    public String getPopularity() {
        return popularity;
    }

    public void setPopularity(String popularity) {
        this.popularity = popularity;
    }

    public String getConsume() {
        return consume;
    }

    public void setConsume(String consume) {
        this.consume = consume;
    }

    public String getXanchor() {
        return xanchor;
    }

    public void setXanchor(String xanchor) {
        this.xanchor = xanchor;
    }

    public String getVip_level() {
        return vip_level;
    }

    public void setVip_level(String vip_level) {
        this.vip_level = vip_level;
    }

    /**
     * Same field as isLive(); both names exist side by side, so either can be called.
     */
    public boolean isIsLive() {
        return isLive;
    }

    public void setIsLive(boolean isLive) {
        this.isLive = isLive;
    }

    public boolean isLive() {
        return isLive;
    }

    public void setLive(boolean live) {
        isLive = live;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public String getToday_activity() {
        return today_activity;
    }

    public void setToday_activity(String today_activity) {
        this.today_activity = today_activity;
    }

    public String getAll_activity() {
        return all_activity;
    }

    public void setAll_activity(String all_activity) {
        this.all_activity = all_activity;
    }

    public String getOnline_status() {
        return online_status;
    }

    public void setOnline_status(String online_status) {
        this.online_status = online_status;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public List<?> getLiveRecord() {
        return liveRecord;
    }

    public void setLiveRecord(List<?> liveRecord) {
        this.liveRecord = liveRecord;
    }

    /**
     * Has only an avatar field and is not Parcelable, which is consistent with the invester list
     * being left out of the parcel.
     */
    public static class InvesterBean {
        private String avatar;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }

    /**
     * Holds the vip and medals values as plain strings; like OrganizeInfo it is not written to the
     * Parcel.
     */
    public static class OnimgBean {
        private String vip;
        private String medals;

        public String getVip() {
            return vip;
        }

        public void setVip(String vip) {
            this.vip = vip;
        }

        public String getMedals() {
            return medals;
        }

        public void setMedals(String medals) {
            this.medals = medals;
        }
    }

    /**
     * Zero means the parcel contains no file descriptors that need special handling.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the wire format read back by the Parcel constructor; the flags are
     * forwarded unchanged to the nested LiveModel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uid);
        dest.writeString(rename);
        dest.writeString(nickname);
        dest.writeString(avatar);
        dest.writeString(sex);
        dest.writeInt(level);
        dest.writeString(cordtimes);
        dest.writeString(sign);
        dest.writeString(fans);
        dest.writeString(concern);
        dest.writeDouble(coin);
        dest.writeDouble(shell);
        // Parcel has no boolean writer at the API level this code targets, so each boolean becomes
        // one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (myconcern ? 1 : 0));
        dest.writeString(popularity);
        dest.writeString(consume);
        dest.writeString(xanchor);
        dest.writeString(vip_level);
        dest.writeByte((byte) (isLive ? 1 : 0));
        dest.writeString(constellation);
        dest.writeString(today_activity);
        dest.writeString(all_activity);
        dest.writeString(online_status);
        dest.writeString(age);
        // Records the object's class along with its contents, so the reader needs only a class
        // loader; a null onLiving is allowed and read back as null.
        dest.writeParcelable(onLiving, flags);
        // Encodes the three states in one byte: null gives 0, true gives 1, false gives 2. On
        // reading, 0 maps back to null, 1 to true and 2 to false, because any value other than 0
        // and 1 is treated as false.
        dest.writeByte((byte) (is_check == null ? 0 : is_check ? 1 : 2));
        dest.writeByte((byte) (is_organize_auth ? 1 : 0));
        dest.writeByte((byte) (isMember ? 1 : 0));
    }


    /**
     * Its level is a String, unlike the outer model's int level, so the two cannot be compared
     * without conversion.
     */
    public static class OrganizeInfo {
        private String level;
        private String name;

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }


}
