/*
 * Holds one live entry's fields and carries them across Android Parcels. writeToParcel emits a
 * fixed sequence of values, and the Parcel constructor, reached through CREATOR, reads the same
 * sequence back, so the two must change together. LbsBean and HostBean are nested Parcelables
 * written inside the parent's stream, each with its own CREATOR and its own three-string order.
 * Getters and setters read and write the fields directly without copying, and getUid derives an id
 * from the host or from userId. Not every field takes part in the parcel stream, and toString
 * prints only some of them.
 */
package com.galmeto.base.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

public class LiveModel implements Parcelable {
    public static final int SUPER_LIVER = 2;
    public static final int ANGEL_LIVER = 3;
    public static final int CHARM_LIVER = 4;
    public String userId;
    public String name;
    private String game_type;
    public String group_id;
    private String sign;
    /**
     * The strings given "" here start empty only in objects built with the no-arg constructor. The
     * Parcel constructor overwrites them with whatever was written, and readString returns null
     * when null was written.
     */
    private String createTime = "";
    private String title = "";
    private String cover = "";
    private boolean isShow;
    private LbsBean lbs;
    private HostBean host;
    private int admireCount;
    private String chatRoomId = "";
    private String avRoomId = "";
    private int timeSpan;
    private String watchCount = "";
    private String xanchor = "";
    private String distance = "";
    private int level;
    private String vip_level = "";
    private String npi = "";
    private String guardtag = "";
    private boolean secret;
    private boolean voice;
    /**
     * Stored by reference, and the getter returns that same list, so a caller's changes to it show
     * up here. After parceling it is rebuilt as a new ArrayList, or null if null was written.
     */
    private List<String> steamurl;
    private boolean isPlaceholder;
    /**
     * game_type, is_push and is_on_pk are not in the parcel stream. A copy rebuilt by CREATOR
     * therefore has them as null, 0 and 0, whatever the source object held.
     */
    private int is_push;
    private int is_on_pk;
    private int starLevel;
    private int is_robot;
    private String robot_cover;
    private boolean istj;

    /**
     * Leaves every field at its declared default: the strings given "" stay empty, other objects
     * are null, numbers are 0 and flags are false. Callers then fill it through setters, or
     * directly through the public fields.
     */
    public LiveModel() {
    }

    /**
     * Keeps the three location values as text rather than numbers, so no parsing or range check
     * happens here. Its only declared constructor reads from a Parcel.
     */
    public static class LbsBean implements Parcelable {
        private String longitude;
        private String latitude;
        private String address;

        public String getAddress() {
            return address;
        }

        /**
         * Reads longitude, latitude and address in the order writeToParcel writes them. All three
         * are strings, so reordering one side silently swaps the values instead of failing.
         */
        protected LbsBean(Parcel in) {
            this.longitude = in.readString();
            this.latitude = in.readString();
            this.address = in.readString();
        }

        /**
         * Android finds this static field by name when unparceling. newArray only allocates an
         * array of the given size whose slots are null.
         */
        public static final Creator<LbsBean> CREATOR = new Creator<LbsBean>() {
            @Override
            public LbsBean createFromParcel(Parcel in) {
                return new LbsBean(in);
            }

            @Override
            public LbsBean[] newArray(int size) {
                return new LbsBean[size];
            }
        };

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        /**
         * A missing value prints as the word null inside the quotes, for example longitude='null'.
         */
        @Override
        public String toString() {
            return "LbsBean{" +
                    "longitude='" + longitude + '\'' +
                    ", latitude='" + latitude + '\'' +
                    ", address='" + address + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Only strings are written, so flags has nothing to affect. A null field is written as
         * null and read back as null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.longitude);
            dest.writeString(this.latitude);
            dest.writeString(this.address);
        }
    }

    /**
     * Unlike LbsBean, it also has a public no-arg constructor, so it can be built empty and filled
     * with setters. Its uid is what LiveModel.getUid returns whenever a host is set.
     */
    public static class HostBean implements Parcelable {
        private String uid;
        private String avatar;
        private String username;

        /**
         * Reads uid, avatar and username in exactly the order writeToParcel below writes them.
         */
        protected HostBean(Parcel in) {
            this.uid = in.readString();
            this.avatar = in.readString();
            this.username = in.readString();
        }

        public HostBean() {
        }

        /**
         * Rebuilds a HostBean through the protected Parcel constructor. newArray returns an array
         * of nulls.
         */
        public static final Creator<HostBean> CREATOR = new Creator<HostBean>() {
            @Override
            public HostBean createFromParcel(Parcel in) {
                return new HostBean(in);
            }

            @Override
            public HostBean[] newArray(int size) {
                return new HostBean[size];
            }
        };

        public String getAvatar() {
            return avatar;
        }

        public String getUid() {
            return uid;
        }

        public String getUsername() {
            return username;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        @Override
        public String toString() {
            return "HostBean{" +
                    "uid='" + uid + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", username='" + username + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.uid);
            dest.writeString(this.avatar);
            dest.writeString(this.username);
        }
    }

    /**
     * Prints only some fields; userId, name, distance and sign, for example, are left out. lbs and
     * host print through their own toString, or as null when unset.
     */
    @Override
    public String toString() {
        return "LiveModel{" +
                "isShow=" + isShow +
                ", createTime='" + createTime + '\'' +
                ", title='" + title + '\'' +
                ", cover='" + cover + '\'' +
                ", lbs=" + lbs +
                ", host=" + host +
                ", admireCount=" + admireCount +
                ", chatRoomId='" + chatRoomId + '\'' +
                ", avRoomId='" + avRoomId + '\'' +
                ", timeSpan=" + timeSpan +
                ", watchCount=" + watchCount +
                ", xanchor='" + xanchor + '\'' +
                ", level=" + level +
                ", vip_level='" + vip_level + '\'' +
                ", steamurl=" + steamurl +
                '}';
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCover() {
        return cover;
    }

    public HostBean getHost() {
        return host;
    }

    public LbsBean getLbs() {
        return lbs;
    }

    public String getTitle() {
        return title;
    }

    public int getAdmireCount() {
        return admireCount;
    }

    public void setAdmireCount(int admireCount) {
        this.admireCount = admireCount;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setHost(HostBean host) {
        this.host = host;
    }

    public void setLbs(LbsBean lbs) {
        this.lbs = lbs;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAvRoomId() {
        return avRoomId;
    }

    public String getChatRoomId() {
        return chatRoomId;
    }

    public int getTimeSpan() {
        return timeSpan;
    }

    public void setAvRoomId(String avRoomId) {
        this.avRoomId = avRoomId;
    }

    public void setChatRoomId(String chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    public void setTimeSpan(int timeSpan) {
        this.timeSpan = timeSpan;
    }

    public String getWatchCount() {
        return watchCount;
    }

    public void setWatchCount(String watchCount) {
        this.watchCount = watchCount;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public String getXanchor() {
        return xanchor;
    }

    public void setXanchor(String xanchor) {
        this.xanchor = xanchor;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public String getVip_level() {
        return vip_level;
    }

    public void setVip_level(String vip_level) {
        this.vip_level = vip_level;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getNpi() {
        return npi;
    }

    public void setNpi(String npi) {
        this.npi = npi;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Prefers the host: when host is non-null, its uid is returned even if that uid is null or
     * empty, and userId is not consulted. Without a host, a non-empty userId is returned, and a
     * null or empty userId yields "". Example: host null and userId "42" gives "42"; host with uid
     * null and userId "42" gives null.
     */
    public String getUid() {
        return getHost() != null ? getHost().uid : !TextUtils.isEmpty(userId) ? userId : "";
    }


    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSecret() {
        return secret;
    }

    public void setSecret(boolean secret) {
        this.secret = secret;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getGuardtag() {
        return guardtag;
    }

    public void setGuardtag(String guardtag) {
        this.guardtag = guardtag;
    }

    public boolean isVoice() {
        return voice;
    }

    public void setVoice(boolean voice) {
        this.voice = voice;
    }

    public List<String> getSteamurl() {
        return steamurl;
    }

    public void setSteamurl(List<String> steamurl) {
        this.steamurl = steamurl;
    }

    public boolean isPlaceholder() {
        return isPlaceholder;
    }

    public void setPlaceholder(boolean placeholder) {
        isPlaceholder = placeholder;
    }

    public int getIs_push() {
        return is_push;
    }

    public void setIs_push(int is_push) {
        this.is_push = is_push;
    }

    public int getStarLevel() {
        return starLevel;
    }

    public void setStarLevel(int starLevel) {
        this.starLevel = starLevel;
    }

    public int getIs_on_pk() {
        return is_on_pk;
    }

    public void setIs_on_pk(int is_on_pk) {
        this.is_on_pk = is_on_pk;
    }

    public int getIs_robot() {
        return is_robot;
    }

    public void setIs_robot(int is_robot) {
        this.is_robot = is_robot;
    }

    public String getRobot_cover() {
        return robot_cover;
    }

    public void setRobot_cover(String robot_cover) {
        this.robot_cover = robot_cover;
    }

    public String getGame_type() {
        return game_type;
    }

    public void setGame_type(String game_type) {
        this.game_type = game_type;
    }

    public boolean isIstj() {
        return istj;
    }

    public void setIstj(boolean istj) {
        this.istj = istj;
    }

    /**
     * Returns 0 because no file descriptors are written; the nested beans do the same.
     */
    @Override
    public int describeContents() {
        return 0;
    }



    /**
     * Writes the fields in a fixed order that the Parcel constructor mirrors one for one. Adding,
     * removing or reordering a value on only one side shifts every later read and corrupts the
     * object. Each boolean goes out as one byte, 1 for true and 0 for false. The nested beans go
     * through writeParcelable, which records their class name or a null marker, so a null lbs or
     * host comes back null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (this.isShow ? 1 : 0));
        dest.writeString(this.userId);
        dest.writeString(this.name);
        dest.writeString(this.group_id);
        dest.writeString(this.createTime);
        dest.writeString(this.title);
        dest.writeString(this.cover);
        dest.writeParcelable(this.lbs, flags);
        dest.writeParcelable(this.host, flags);
        dest.writeInt(this.admireCount);
        dest.writeString(this.chatRoomId);
        dest.writeString(this.avRoomId);
        dest.writeInt(this.timeSpan);
        dest.writeString(this.watchCount);
        dest.writeString(this.xanchor);
        dest.writeString(this.distance);
        dest.writeInt(this.level);
        dest.writeString(this.vip_level);
        dest.writeString(this.npi);
        dest.writeString(this.guardtag);
        dest.writeByte((byte) (this.secret ? 1 : 0));
        dest.writeByte((byte) (this.voice ? 1 : 0));
        // writeStringList accepts a null list and records it as such, so a null steamurl reads
        // back as null.
        dest.writeStringList(this.steamurl);
        dest.writeByte((byte) (this.isPlaceholder ? 1 : 0));
        dest.writeInt(this.starLevel);
        dest.writeInt(this.is_robot);
        dest.writeString(this.robot_cover);
        dest.writeString(this.sign);
        dest.writeByte((byte) (this.istj ? 1 : 0));
    }

    /**
     * Must read exactly what writeToParcel wrote, in the same order and with matching types:
     * readByte for each boolean byte, readInt for each int and createStringArrayList for the list.
     * A boolean is true for any nonzero byte.
     */
    protected LiveModel(Parcel in) {
        this.isShow = in.readByte() != 0;
        this.userId = in.readString();
        this.name = in.readString();
        this.group_id = in.readString();
        this.createTime = in.readString();
        this.title = in.readString();
        this.cover = in.readString();
        // Each nested bean's own class loader is passed so that readParcelable can resolve the
        // class name written by writeParcelable.
        this.lbs = in.readParcelable(LbsBean.class.getClassLoader());
        this.host = in.readParcelable(HostBean.class.getClassLoader());
        this.admireCount = in.readInt();
        this.chatRoomId = in.readString();
        this.avRoomId = in.readString();
        this.timeSpan = in.readInt();
        this.watchCount = in.readString();
        this.xanchor = in.readString();
        this.distance = in.readString();
        this.level = in.readInt();
        this.vip_level = in.readString();
        this.npi = in.readString();
        this.guardtag = in.readString();
        this.secret = in.readByte() != 0;
        this.voice = in.readByte() != 0;
        this.steamurl = in.createStringArrayList();
        this.isPlaceholder = in.readByte() != 0;
        this.starLevel = in.readInt();
        this.is_robot = in.readInt();
        this.robot_cover = in.readString();
        this.sign = in.readString();
        this.istj = in.readByte() != 0;
    }

    /**
     * Entry point Android uses to rebuild a LiveModel from a Parcel; it delegates to the protected
     * Parcel constructor.
     */
    public static final Creator<LiveModel> CREATOR = new Creator<LiveModel>() {
        @Override
        public LiveModel createFromParcel(Parcel source) {
            return new LiveModel(source);
        }

        @Override
        public LiveModel[] newArray(int size) {
            return new LiveModel[size];
        }
    };
}
