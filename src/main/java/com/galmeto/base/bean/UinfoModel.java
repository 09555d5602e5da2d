/*
 * Holds a user's profile for display: names, avatar, sex, signature, counts, level and role flags,
 * plus nested medal and organization data. The class is both Serializable and Parcelable. Java
 * serialization covers every field, including the nested MedalsBean and OrganizeBean, which are
 * themselves Serializable. writeToParcel and the Parcel constructor list fields explicitly and
 * must agree on their order. CREATOR rebuilds instances from a Parcel, and the public no-arg
 * constructor serves code that fills the model through setters.
 */
package com.galmeto.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the default one is computed from the class shape. It changes
 * whenever fields change, which breaks reading copies serialized earlier.
 */
public class UinfoModel implements Serializable, Parcelable {

    private String avatar;
    private String rename;
    private String nickname;
    /**
     * Primitive, so an unset level reads as 0.
     */
    private int level; // 用户等级
    private String sex;
    private String sign;
    private boolean myconcern;
    /**
     * Counts such as gain, give, concern and fans are held as text, so arithmetic on them needs
     * parsing first.
     */
    private String gain; //可提现
    private String give;
    private String concern;
    private String fans;
    private String xanchor; //认证主播类型   0普通，1官方，2非公会，3非官方
    private String vip_level; //用户权限id

    private boolean ismanager; //是否是管理员
    private boolean is_group_manager;//是否是公会店长
    private boolean is_agent;
    private int starLevel; //明星等级
    /**
     * MedalsBean must stay Serializable, or serializing a UinfoModel that holds a medals value
     * fails with NotSerializableException.
     */
    private MedalsBean medals;

    /**
     * Null until set; only OrganizeBean's own fields have defaults.
     */
    private OrganizeBean organize;
    public OrganizeBean getOrganize() {
        return organize;
    }

    public void setOrganize(OrganizeBean organize) {
        this.organize = organize;
    }


    public boolean isIs_agent() {
        return is_agent;
    }

    public void setIs_agent(boolean is_agent) {
        this.is_agent = is_agent;
    }

    public boolean isIs_group_manager() {
        return is_group_manager;
    }

    public void setIs_group_manager(boolean is_group_manager) {
        this.is_group_manager = is_group_manager;
    }

    public boolean isIsmanager() {
        return ismanager;
    }

    public void setIsmanager(boolean ismanager) {
        this.ismanager = ismanager;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getConcern() {
        return concern;
    }

    public String getFans() {
        return fans;
    }

    public String getGain() {
        return gain;
    }

    public String getGive() {
        return give;
    }

    public int getLevel() {
        return level;
    }

    public MedalsBean getMedals() {
        return medals;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRename() {
        return rename;
    }

    public String getSex() {
        return sex;
    }

    public String getSign() {
        return sign;
    }

    public int getStarLevel() {
        return starLevel;
    }

    public String getVip_level() {
        return vip_level;
    }

    public String getXanchor() {
        return xanchor;
    }

    public boolean isMyconcern() {
        return myconcern;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setConcern(String concern) {
        this.concern = concern;
    }

    public void setFans(String fans) {
        this.fans = fans;
    }

    public void setGain(String gain) {
        this.gain = gain;
    }

    public void setGive(String give) {
        this.give = give;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMedals(MedalsBean medals) {
        this.medals = medals;
    }

    public void setMyconcern(boolean myconcern) {
        this.myconcern = myconcern;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRename(String rename) {
        this.rename = rename;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setStarLevel(int starLevel) {
        this.starLevel = starLevel;
    }

    public void setVip_level(String vip_level) {
        this.vip_level = vip_level;
    }

    public void setXanchor(String xanchor) {
        this.xanchor = xanchor;
    }


    /**
     * Plain holder of three strings with no logic.
     */
    public static class MedalsBean implements Serializable {
        private String img;
        private String medals;
        private String onimg;

        public String getImg() {
            return img;
        }

        public String getMedals() {
            return medals;
        }

        public String getOnimg() {
            return onimg;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setMedals(String medals) {
            this.medals = medals;
        }

        public void setOnimg(String onimg) {
            this.onimg = onimg;
        }
    }
    public static class OrganizeBean implements Serializable {

        /**
         * These defaults give level 0 and an empty name, so an OrganizeBean built without setters
         * still returns a non-null name.
         */
        private int level = 0;
        private String name = "";

        public int getLevel() {
            return level;
        }

        public String getName() {
            return name;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of writes here is the contract with the Parcel constructor. Each field must be
        // read back at the same position with the matching type: int for level and starLevel, and
        // one byte for each boolean.
        dest.writeString(this.avatar);
        dest.writeString(this.rename);
        dest.writeString(this.nickname);
        dest.writeInt(this.level);
        dest.writeString(this.sex);
        dest.writeString(this.sign);
        dest.writeByte(this.myconcern ? (byte) 1 : (byte) 0);
        dest.writeString(this.gain);
        dest.writeString(this.give);
        dest.writeString(this.concern);
        dest.writeString(this.fans);
        dest.writeString(this.xanchor);
        dest.writeString(this.vip_level);
        dest.writeByte(this.ismanager ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_group_manager ? (byte) 1 : (byte) 0);
        dest.writeInt(this.starLevel);
    }

    /**
     * Needed explicitly because declaring the Parcel constructor removes Java's implicit default
     * constructor.
     */
    public UinfoModel() {
    }

    protected UinfoModel(Parcel in) {
        this.avatar = in.readString();
        this.rename = in.readString();
        this.nickname = in.readString();
        this.level = in.readInt();
        this.sex = in.readString();
        this.sign = in.readString();
        // Any byte other than 0 reads as true, matching the 1 written for true.
        this.myconcern = in.readByte() != 0;
        this.gain = in.readString();
        this.give = in.readString();
        this.concern = in.readString();
        this.fans = in.readString();
        this.xanchor = in.readString();
        this.vip_level = in.readString();
        this.ismanager = in.readByte() != 0;
        this.is_group_manager = in.readByte() != 0;
        this.starLevel = in.readInt();
    }

    /**
     * Android looks up this field by the exact name CREATOR when unparceling.
     */
    public static final Creator<UinfoModel> CREATOR = new Creator<UinfoModel>() {
        @Override
        public UinfoModel createFromParcel(Parcel source) {
            return new UinfoModel(source);
        }

        @Override
        public UinfoModel[] newArray(int size) {
            return new UinfoModel[size];
        }
    };
}
