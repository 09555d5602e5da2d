/*
 * Holds one user's profile-page data: a profile, follow and live values, three is_more flags, a
 * share string, and lists of video, photo and friend entries built from the nested bean types.
 * Every accessor reads or writes its field directly with no checks or copies, so lists and nested
 * objects are shared by reference with callers. VideosBean and FriendBean implement PlayAble by
 * parsing their stored path strings into Uri objects, and together with LiveRoomInfoBean they
 * implement Parcelable so they can cross a Parcel. For each Parcelable type the Parcel constructor
 * must read fields in exactly the order writeToParcel writes them, because a Parcel carries values
 * without names. ProfileBean, PhotosBean, HostBean and LbsBean are plain holders with no parcel
 * support.
 */
package com.galmeto.base.bean;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Has only the implicit no-argument constructor, so a new instance starts with false booleans,
 * zero ints and null references until the setters run.
 */
public class UserInfoModel {

    /**
     * Read through getHasExperienceVoucher, not through an is-prefixed getter as the other boolean
     * fields here are.
     */
    private boolean hasExperienceVoucher;
    /**
     * Typed as LiveModel; the nested LiveRoomInfoBean declared later in this class is a separate
     * type and is not what this field stores.
     */
    private LiveModel live_room_info;
    private ProfileBean profile;
    /**
     * Defaults to false until setIs_follow is called; there is no toggle method, so a caller flips
     * it by passing the negation of isIs_follow.
     */
    private boolean is_follow;
    /**
     * Like video_is_more and fdc_is_more, a plain stored flag; nothing in this class compares it
     * with the size of the matching list.
     */
    private boolean photo_is_more;
    private boolean video_is_more;
    private boolean fdc_is_more;
    private String anchor_type;
    /**
     * An int rather than a boolean; this class gives no meaning to particular values, and
     * setLiving accepts any int.
     */
    private int living;
    private String shareQrCode;
    private int user_type;
    /**
     * Null until setVideos runs, and the same holds for photos and friend, so code iterating the
     * getter results must check for null first.
     */
    private List<VideosBean> videos;
    private List<PhotosBean> photos;
    private List<FriendBean> friend;

    public boolean getHasExperienceVoucher() {
        return hasExperienceVoucher;
    }

    public void setHasExperienceVoucher(boolean hasExperienceVoucher) {
        this.hasExperienceVoucher = hasExperienceVoucher;
    }

    public LiveModel getLive_room_info() {
        return live_room_info;
    }

    public void setLive_room_info(LiveModel live_room_info) {
        this.live_room_info = live_room_info;
    }

    public ProfileBean getProfile() {
        return profile;
    }

    public void setProfile(ProfileBean profile) {
        this.profile = profile;
    }

    public boolean isIs_follow() {
        return is_follow;
    }

    public void setIs_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }

    public boolean isPhoto_is_more() {
        return photo_is_more;
    }

    public void setPhoto_is_more(boolean photo_is_more) {
        this.photo_is_more = photo_is_more;
    }

    public boolean isVideo_is_more() {
        return video_is_more;
    }

    public void setVideo_is_more(boolean video_is_more) {
        this.video_is_more = video_is_more;
    }

    public boolean isFdc_is_more() {
        return fdc_is_more;
    }

    public void setFdc_is_more(boolean fdc_is_more) {
        this.fdc_is_more = fdc_is_more;
    }

    public String getAnchor_type() {
        return anchor_type;
    }

    public void setAnchor_type(String anchor_type) {
        this.anchor_type = anchor_type;
    }

    public int getLiving() {
        return living;
    }

    public void setLiving(int living) {
        this.living = living;
    }

    public String getShareQrCode() {
        return shareQrCode;
    }

    public void setShareQrCode(String shareQrCode) {
        this.shareQrCode = shareQrCode;
    }

    public int getUser_type() {
        return user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    /**
     * Returns the stored list itself, so adding or removing elements through the result changes
     * this model's contents.
     */
    public List<VideosBean> getVideos() {
        return videos;
    }

    /**
     * Keeps the caller's list reference rather than a copy; later changes the caller makes to that
     * list show up here.
     */
    public void setVideos(List<VideosBean> videos) {
        this.videos = videos;
    }

    public List<PhotosBean> getPhotos() {
        return photos;
    }

    public void setPhotos(List<PhotosBean> photos) {
        this.photos = photos;
    }

    public List<FriendBean> getFriend() {
        return friend;
    }

    public void setFriend(List<FriendBean> friend) {
        this.friend = friend;
    }

    /**
     * Keeps most profile values as Strings, including age and price, so any numeric use needs
     * parsing by the caller; fans and line_status are the only ints.
     */
    public static class ProfileBean {

        /**
         * Typed as Object, so it holds any reference passed to setUid; callers must check its
         * runtime type before casting, unlike HostBean's uid, which is a String.
         */
        private Object uid;
        private String nickname;
        private String sex;
        private String age;
        private String constellation;
        private String sign;
        private String avatar;
        private String cover;
        private int fans;
        private String price;
        private boolean is_agent;
        private int line_status;

        public Object getUid() {
            return uid;
        }

        public void setUid(Object uid) {
            this.uid = uid;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public String getConstellation() {
            return constellation;
        }

        public void setConstellation(String constellation) {
            this.constellation = constellation;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public int getFans() {
            return fans;
        }

        public void setFans(int fans) {
            this.fans = fans;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public boolean isIs_agent() {
            return is_agent;
        }

        public void setIs_agent(boolean is_agent) {
            this.is_agent = is_agent;
        }

        public int getLine_status() {
            return line_status;
        }

        public void setLine_status(int line_status) {
            this.line_status = line_status;
        }
    }

    /**
     * One video entry; it supplies play and cover Uri values through PlayAble and can be written
     * to and rebuilt from a Parcel.
     */
    public static class VideosBean implements PlayAble, Parcelable {

        private String id;
        private String path;
        private String time;
        private String cover_path;
        /**
         * The pay and buy flags are ints here, while FriendBean keeps is_buy as a boolean; nothing
         * in this class limits them to 0 and 1.
         */
        private int is_pay;
        /**
         * Kept as a String, whereas FriendBean stores pay_amount as an int.
         */
        private String pay_amount;
        private int is_buy;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getCover_path() {
            return cover_path;
        }

        public void setCover_path(String cover_path) {
            this.cover_path = cover_path;
        }

        public int getIs_pay() {
            return is_pay;
        }

        public void setIs_pay(int is_pay) {
            this.is_pay = is_pay;
        }

        public String getPay_amount() {
            return pay_amount;
        }

        public void setPay_amount(String pay_amount) {
            this.pay_amount = pay_amount;
        }

        public int getIs_buy() {
            return is_buy;
        }

        public void setIs_buy(int is_buy) {
            this.is_buy = is_buy;
        }

        @NotNull
        @Override
        public Uri getPlayUrl() {
            // Parses path on every call and returns a new Uri; Uri.parse does not validate, so a
            // malformed string still yields a Uri object.
            return Uri.parse(path);
        }

        @NotNull
        @Override
        public Uri getVideoCover() {
            // Same parsing as getPlayUrl, applied to cover_path.
            return Uri.parse(cover_path);
        }

        @Override
        public int describeContents() {
            // Zero means the parcelled contents include no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes id, path, cover_path, time, then the pay and buy fields; cover_path goes
            // before time, unlike the field declaration order, and the Parcel constructor must
            // mirror this exact sequence. A null String is written so that it reads back as null.
            dest.writeString(this.id);
            dest.writeString(this.path);
            dest.writeString(this.cover_path);
            dest.writeString(this.time);
            dest.writeInt(this.is_pay);
            dest.writeString(this.pay_amount);
            dest.writeInt(this.is_buy);
        }

        /**
         * Rebuilds an instance by reading values in the order writeToParcel wrote them. Swapping
         * the path and cover_path reads would still run but exchange the two values, since both
         * are Strings; putting a readInt where a readString belongs would misalign every later
         * field.
         */
        protected VideosBean(Parcel in) {
            this.id = in.readString();
            this.path = in.readString();
            this.cover_path = in.readString();
            this.time = in.readString();
            this.is_pay = in.readInt();
            this.pay_amount = in.readString();
            this.is_buy = in.readInt();
        }

        /**
         * Android looks up this public static field by the name CREATOR when it rebuilds a
         * VideosBean from a Parcel, so the name and modifiers must stay as they are.
         */
        public static final Parcelable.Creator<VideosBean> CREATOR = new Parcelable.Creator<VideosBean>() {
            @Override
            public VideosBean createFromParcel(Parcel source) {
                return new VideosBean(source);
            }

            @Override
            public VideosBean[] newArray(int size) {
                // Returns an array of the requested size with every slot null, for the caller to
                // fill.
                return new VideosBean[size];
            }
        };
    }

    /**
     * Shares id, path and the pay and buy fields with VideosBean, but implements neither PlayAble
     * nor Parcelable, so it has no writeToParcel or CREATOR.
     */
    public static class PhotosBean {

        private String id;
        private String path;
        private int is_pay;
        private String pay_amount;
        private int is_buy;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public int getIs_pay() {
            return is_pay;
        }

        public void setIs_pay(int is_pay) {
            this.is_pay = is_pay;
        }

        public String getPay_amount() {
            return pay_amount;
        }

        public void setPay_amount(String pay_amount) {
            this.pay_amount = pay_amount;
        }

        public int getIs_buy() {
            return is_buy;
        }

        public void setIs_buy(int is_buy) {
            this.is_buy = is_buy;
        }
    }

    /**
     * An element of the friend list that, like VideosBean, supplies Uri values through PlayAble
     * and can cross a Parcel; its layout differs, with an int res_id, boolean lock and buy flags
     * and an int pay_amount.
     */
    public static class FriendBean implements PlayAble, Parcelable {

        private int res_id;
        private String path;
        private String type;
        private boolean is_lock;
        private boolean is_buy;
        /**
         * An int here, while VideosBean and PhotosBean store pay_amount as a String, so amounts
         * from these types cannot be compared without converting one side.
         */
        private int pay_amount;
        private String time;
        private String cover_path;

        public int getRes_id() {
            return res_id;
        }

        public void setRes_id(int res_id) {
            this.res_id = res_id;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public boolean isIs_lock() {
            return is_lock;
        }

        public void setIs_lock(boolean is_lock) {
            this.is_lock = is_lock;
        }

        public boolean isIs_buy() {
            return is_buy;
        }

        public void setIs_buy(boolean is_buy) {
            this.is_buy = is_buy;
        }

        public int getPay_amount() {
            return pay_amount;
        }

        public void setPay_amount(int pay_amount) {
            this.pay_amount = pay_amount;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getCover_path() {
            return cover_path;
        }

        public void setCover_path(String cover_path) {
            this.cover_path = cover_path;
        }

        @NotNull
        @Override
        public Uri getPlayUrl() {
            // Builds a new Uri from path on each call, as VideosBean does, with no validation of
            // the string.
            return Uri.parse(path);
        }

        @NotNull
        @Override
        public Uri getVideoCover() {
            return Uri.parse(cover_path);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes fields in their declaration order: res_id, path, type, the two flags,
            // pay_amount, time, cover_path; the Parcel constructor reads them back in this same
            // order.
            dest.writeInt(this.res_id);
            dest.writeString(this.path);
            dest.writeString(this.type);
            // Each boolean takes one byte, 1 for true and 0 for false; for example, is_lock true
            // and is_buy false write the bytes 1 then 0.
            dest.writeByte(this.is_lock ? (byte) 1 : (byte) 0);
            dest.writeByte(this.is_buy ? (byte) 1 : (byte) 0);
            dest.writeInt(this.pay_amount);
            dest.writeString(this.time);
            dest.writeString(this.cover_path);
        }

        /**
         * Reads every value in the order writeToParcel wrote it; changing either method alone
         * would misalign the fields that follow.
         */
        protected FriendBean(Parcel in) {
            this.res_id = in.readInt();
            this.path = in.readString();
            this.type = in.readString();
            // Any nonzero byte reads as true, so the 1 written for true becomes true again and 0
            // becomes false.
            this.is_lock = in.readByte() != 0;
            this.is_buy = in.readByte() != 0;
            this.pay_amount = in.readInt();
            this.time = in.readString();
            this.cover_path = in.readString();
        }

        /**
         * Found by the name CREATOR when Android rebuilds a FriendBean from a Parcel.
         */
        public static final Parcelable.Creator<FriendBean> CREATOR = new Parcelable.Creator<FriendBean>() {
            @Override
            public FriendBean createFromParcel(Parcel source) {
                return new FriendBean(source);
            }

            @Override
            public FriendBean[] newArray(int size) {
                return new FriendBean[size];
            }
        };
    }

    /**
     * Holder of live room details that can cross a Parcel; none of UserInfoModel's own fields is
     * declared with this type.
     */
    public static class LiveRoomInfoBean implements Parcelable {

        private String createTime;
        private String title;
        private String cover;
        /**
         * The counts, timeSpan, xanchor, level, type and starLevel are ints, while vip_level is a
         * String even though level is an int.
         */
        private int admireCount;
        private String chatRoomId;
        private String avRoomId;
        private int timeSpan;
        private int watchCount;
        private int xanchor;
        private int level;
        private String vip_level;
        private boolean secret;
        private boolean voice;
        private boolean istj;
        private String ad_href;
        private int type;
        private int starLevel;
        private String sign;
        /**
         * HostBean and LbsBean implement no Parcelable interface of their own.
         */
        private HostBean host;
        private LbsBean lbs;
        private String distance;
        /**
         * A list of strings, parcelled with writeStringList and read back as a new ArrayList.
         */
        private List<String> steamurl;

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public int getAdmireCount() {
            return admireCount;
        }

        public void setAdmireCount(int admireCount) {
            this.admireCount = admireCount;
        }

        public String getChatRoomId() {
            return chatRoomId;
        }

        public void setChatRoomId(String chatRoomId) {
            this.chatRoomId = chatRoomId;
        }

        public String getAvRoomId() {
            return avRoomId;
        }

        public void setAvRoomId(String avRoomId) {
            this.avRoomId = avRoomId;
        }

        public int getTimeSpan() {
            return timeSpan;
        }

        public void setTimeSpan(int timeSpan) {
            this.timeSpan = timeSpan;
        }

        public int getWatchCount() {
            return watchCount;
        }

        public void setWatchCount(int watchCount) {
            this.watchCount = watchCount;
        }

        public int getXanchor() {
            return xanchor;
        }

        public void setXanchor(int xanchor) {
            this.xanchor = xanchor;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public String getVip_level() {
            return vip_level;
        }

        public void setVip_level(String vip_level) {
            this.vip_level = vip_level;
        }

        public boolean isSecret() {
            return secret;
        }

        public void setSecret(boolean secret) {
            this.secret = secret;
        }

        public boolean isVoice() {
            return voice;
        }

        public void setVoice(boolean voice) {
            this.voice = voice;
        }

        public boolean isIstj() {
            return istj;
        }

        public void setIstj(boolean istj) {
            this.istj = istj;
        }

        public String getAd_href() {
            return ad_href;
        }

        public void setAd_href(String ad_href) {
            this.ad_href = ad_href;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getStarLevel() {
            return starLevel;
        }

        public void setStarLevel(int starLevel) {
            this.starLevel = starLevel;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public HostBean getHost() {
            return host;
        }

        public void setHost(HostBean host) {
            this.host = host;
        }

        public LbsBean getLbs() {
            return lbs;
        }

        public void setLbs(LbsBean lbs) {
            this.lbs = lbs;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        /**
         * Returns the stored list itself; after unmarshalling it is the ArrayList that the Parcel
         * constructor created.
         */
        public List<String> getSteamurl() {
            return steamurl;
        }

        public void setSteamurl(List<String> steamurl) {
            this.steamurl = steamurl;
        }

        /**
         * Plain holder; its uid is a String, unlike ProfileBean's uid, which is typed as Object.
         */
        public static class HostBean {

            private String avatar;
            private String uid;
            private String username;

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }
        }

        /**
         * Latitude and longitude are kept as Strings, so callers must parse them before any
         * numeric use.
         */
        public static class LbsBean {

            private String address;
            private String latitude;
            private String longitude;

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getLatitude() {
                return latitude;
            }

            public void setLatitude(String latitude) {
                this.latitude = latitude;
            }

            public String getLongitude() {
                return longitude;
            }

            public void setLongitude(String longitude) {
                this.longitude = longitude;
            }
        }

        @Override
        public int describeContents() {
            // Zero means no file descriptors are among the written values.
            return 0;
        }

        // host and lbs are not written to the parcel
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Twenty values are written: Strings, ints, three booleans as bytes and the string
            // list; the constructor below must read the same twenty in this order.
            dest.writeString(this.createTime);
            dest.writeString(this.title);
            dest.writeString(this.cover);
            dest.writeInt(this.admireCount);
            dest.writeString(this.chatRoomId);
            dest.writeString(this.avRoomId);
            dest.writeInt(this.timeSpan);
            dest.writeInt(this.watchCount);
            dest.writeInt(this.xanchor);
            dest.writeInt(this.level);
            dest.writeString(this.vip_level);
            // Booleans go out as single bytes, 1 for true and 0 for false.
            dest.writeByte(this.secret ? (byte) 1 : (byte) 0);
            dest.writeByte(this.voice ? (byte) 1 : (byte) 0);
            dest.writeByte(this.istj ? (byte) 1 : (byte) 0);
            dest.writeString(this.ad_href);
            dest.writeInt(this.type);
            dest.writeInt(this.starLevel);
            dest.writeString(this.sign);
            dest.writeString(this.distance);
            // Writes the list size followed by each string; a null list is written as a size of -1
            // and comes back as null.
            dest.writeStringList(this.steamurl);
        }

        /**
         * Reads the twenty values in the written order; host and lbs are never read, so an
         * instance rebuilt from a Parcel has both null even if the original had them set.
         */
        protected LiveRoomInfoBean(Parcel in) {
            this.createTime = in.readString();
            this.title = in.readString();
            this.cover = in.readString();
            this.admireCount = in.readInt();
            this.chatRoomId = in.readString();
            this.avRoomId = in.readString();
            this.timeSpan = in.readInt();
            this.watchCount = in.readInt();
            this.xanchor = in.readInt();
            this.level = in.readInt();
            this.vip_level = in.readString();
            // Any nonzero byte reads as true.
            this.secret = in.readByte() != 0;
            this.voice = in.readByte() != 0;
            this.istj = in.readByte() != 0;
            this.ad_href = in.readString();
            this.type = in.readInt();
            this.starLevel = in.readInt();
            this.sign = in.readString();
            this.distance = in.readString();
            // Pairs with writeStringList and returns a new ArrayList, or null when the written
            // list was null.
            this.steamurl = in.createStringArrayList();
        }

        /**
         * Found by the name CREATOR when Android rebuilds a LiveRoomInfoBean from a Parcel.
         */
        public static final Parcelable.Creator<LiveRoomInfoBean> CREATOR = new Parcelable.Creator<LiveRoomInfoBean>() {
            @Override
            public LiveRoomInfoBean createFromParcel(Parcel source) {
                return new LiveRoomInfoBean(source);
            }

            @Override
            public LiveRoomInfoBean[] newArray(int size) {
                return new LiveRoomInfoBean[size];
            }
        };
    }
}
