/*
 * Holds a user's gift data: balances in CapitalBean, a dice value in SpecialBean, a list of
 * strings, a list of GrabsBean gift entries, a member flag and a VIP level. GiftModel can be
 * passed through an Android Parcel, but its parcel carries only the string list, the member flag
 * and the VIP level, so capital, special and grabs come back null after unparceling. GrabsBean
 * parcels all of its own fields. It also derives a lock message and a level string from its look
 * flag and looktype.
 */
package com.galmeto.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class GiftModel implements Parcelable {

    private CapitalBean capital;
    private SpecialBean special;
    private ArrayList<String> multiLick;
    private ArrayList<GrabsBean> grabs;
    private boolean isMember;
    private int viplevel;

    public CapitalBean getCapital() {
        return capital;
    }

    public void setCapital(CapitalBean capital) {
        this.capital = capital;
    }

    public SpecialBean getSpecial() {
        return special;
    }

    public void setSpecial(SpecialBean special) {
        this.special = special;
    }

    public ArrayList<String> getMultiLick() {
        return multiLick;
    }

    public void setMultiLick(ArrayList<String> multiLick) {
        this.multiLick = multiLick;
    }

    public ArrayList<GrabsBean> getGrabs() {
        return grabs;
    }

    public void setGrabs(ArrayList<GrabsBean> grabs) {
        this.grabs = grabs;
    }

    public boolean isMember() {
        return isMember;
    }

    public void setMember(boolean member) {
        isMember = member;
    }

    public int getViplevel() {
        return viplevel;
    }

    public void setViplevel(int viplevel) {
        this.viplevel = viplevel;
    }

    /**
     * Android looks up this field by the name CREATOR to rebuild GiftModel objects.
     * createFromParcel hands the parcel to the protected constructor, and newArray only allocates
     * an array of the given size filled with nulls.
     */
    public static final Creator<GiftModel> CREATOR = new Creator<GiftModel>() {
        @Override
        public GiftModel createFromParcel(Parcel source) {
            return new GiftModel(source);
        }

        @Override
        public GiftModel[] newArray(int size) {
            return new GiftModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The write order is multiLick, then the member flag as one byte (1 for true, 0 for
        // false), then viplevel. The Parcel constructor reads in exactly this order, so a new
        // field must be added at the same position in both places, or every later value is
        // misread.
        dest.writeStringList(this.multiLick);
        dest.writeByte(this.isMember ? (byte) 1 : (byte) 0);
        dest.writeInt(this.viplevel);
    }

    public GiftModel() {
    }

    protected GiftModel(Parcel in) {
        // writeStringList records a null list, and createStringArrayList then returns null, so a
        // null multiLick stays null after the round trip.
        this.multiLick = in.createStringArrayList();
        // Any nonzero byte reads as true, which matches the 1/0 encoding used when writing.
        this.isMember = in.readByte() != 0;
        this.viplevel = in.readInt();
    }

    /**
     * Balances are kept as strings, so any arithmetic needs parsing first. This type is only
     * Serializable and is not written into GiftModel's parcel.
     */
    public static class CapitalBean implements Serializable {

        private String coin_remain;
        private String diamond_remain;
        private String silver_remain;

        public String getCoin_remain() {
            return coin_remain;
        }

        public void setCoin_remain(String coin_remain) {
            this.coin_remain = coin_remain;
        }

        public String getDiamond_remain() {
            return diamond_remain;
        }

        public void setDiamond_remain(String diamond_remain) {
            this.diamond_remain = diamond_remain;
        }

        public String getSilver_remain() {
            return silver_remain;
        }

        public void setSilver_remain(String silver_remain) {
            this.silver_remain = silver_remain;
        }
    }

    public static class SpecialBean implements Serializable {

        private String dice;

        public String getDice() {
            return dice;
        }

        public void setDice(String dice) {
            this.dice = dice;
        }
    }

    /**
     * Implements both Serializable and Parcelable, so a single gift entry can be passed either
     * way. Unlike GiftModel, its parcel includes every field.
     */
    public static class GrabsBean implements Serializable,Parcelable {

        private String id;
        private String grab_name;
        private String img;
        private String grab_price;
        private String silver;
        private String is_luck;
        private String comment;
        private String weight;
        private String category;
        private String drawableId;
        private String cid;
        private String svga;
        private String webp;
        private String charge_assign;
        private String getcoin;
        private String grab_shell_price;
        private boolean look;
        private String looktype;
        /**
         * Starts false and is written into the parcel, so the selection state survives a parcel
         * round trip.
         */
        private boolean isSelection = false;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getGrab_name() {
            return grab_name;
        }

        public void setGrab_name(String grab_name) {
            this.grab_name = grab_name;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getGrab_price() {
            return grab_price;
        }

        public void setGrab_price(String grab_price) {
            this.grab_price = grab_price;
        }

        public String getSilver() {
            return silver;
        }

        public void setSilver(String silver) {
            this.silver = silver;
        }

        public String getIs_luck() {
            return is_luck;
        }

        public void setIs_luck(String is_luck) {
            this.is_luck = is_luck;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public String getDrawableId() {
            return drawableId;
        }

        public void setDrawableId(String drawableId) {
            this.drawableId = drawableId;
        }

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public String getSvga() {
            return svga;
        }

        public void setSvga(String svga) {
            this.svga = svga;
        }

        public String getCharge_assign() {
            return charge_assign;
        }

        public void setCharge_assign(String charge_assign) {
            this.charge_assign = charge_assign;
        }

        public String getWebp() {
            return webp;
        }

        public void setWebp(String webp) {
            this.webp = webp;
        }

        public String getGetcoin() {
            return getcoin;
        }

        public void setGetcoin(String getcoin) {
            this.getcoin = getcoin;
        }

        public String getGrab_shell_price() {
            return grab_shell_price;
        }

        public void setGrab_shell_price(String grab_shell_price) {
            this.grab_shell_price = grab_shell_price;
        }

        public boolean isLook() {
            return look;
        }

        public void setLook(boolean look) {
            this.look = look;
        }

        public String getLooktype() {
            return looktype;
        }

        /**
         * When look is false, the result is the not-locked text whatever looktype holds. When look
         * is true, a switch returns a Chinese message naming the rank needed to send the gift, or
         * first recharge for chongzhi, and any other value gets a generic needs-unlock message.
         * For example, look true with looktype "zijue" returns the zijue rank message. A null
         * looktype with look true throws NullPointerException, because a switch on a null String
         * does.
         */
        public String getParseLockType(){
            if (look){
                switch (looktype){
                    case "qishi":
                        return "成为骑士可赠送该礼物";
                    case "zijue":
                        return "成为子爵可赠送该礼物";
                    case "bojue":
                        return "成为伯爵可赠送该礼物";
                    case "nanjue":
                        return "成为男爵可赠送该礼物";
                    case "houjue":
                        return "成为侯爵可赠送该礼物";
                    case "gongjue":
                        return "成为公爵可赠送该礼物";
                    case "junwang":
                        return "成为君王可赠送该礼物";
                    case "chongzhi":
                        return "完成首充可赠送该礼物";
                    default:
                        return "该礼物需要解锁";
                }
            }

            return "未加锁";
        }

        /**
         * Uses the same look check and looktype keys as getParseLockType but returns a level as a
         * string. chongzhi has no case here and falls to the default "0". For example, look true
         * with "nanjue" returns "3", and with "qishi" returns "2.5", so results are not always
         * whole numbers. look false always gives "0", and a null looktype with look true throws
         * NullPointerException.
         */
        public String getNobleLevel(){
            if (look){
                switch (looktype){
                    case "qishi":
                        return "2.5";
                    case "zijue":
                        return "4";
                    case "bojue":
                        return "5";
                    case "nanjue":
                        return "3";
                    case "houjue":
                        return "6";
                    case "gongjue":
                        return "7";
                    case "junwang":
                        return "8";
                    default:
                        return "0";
                }
            }

            return "0";
        }

        public void setLooktype(String looktype) {
            this.looktype = looktype;
        }

        /**
         * getSelection and isSelection both return the same field, so either accessor can be used.
         */
        public boolean getSelection() {
            return isSelection;
        }

        public boolean isSelection() {
            return isSelection;
        }

        public void setSelection(boolean selection) {
            isSelection = selection;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Strings are written in a fixed order that differs from declaration order: webp is
            // written before svga. The Parcel constructor must read the same sequence, or values
            // land in the wrong fields.
            dest.writeString(this.id);
            dest.writeString(this.grab_name);
            dest.writeString(this.img);
            dest.writeString(this.grab_price);
            dest.writeString(this.silver);
            dest.writeString(this.is_luck);
            dest.writeString(this.comment);
            dest.writeString(this.weight);
            dest.writeString(this.category);
            dest.writeString(this.drawableId);
            dest.writeString(this.cid);
            dest.writeString(this.webp);
            dest.writeString(this.svga);
            dest.writeString(this.charge_assign);
            dest.writeString(this.getcoin);
            dest.writeString(this.grab_shell_price);
            // Each boolean is written as a single byte, 1 for true and 0 for false.
            dest.writeByte(this.look ? (byte) 1 : (byte) 0);
            dest.writeString(this.looktype);
            dest.writeByte(this.isSelection ? (byte) 1 : (byte) 0);
        }

        public GrabsBean() {
        }

        /**
         * Reads in exactly the writeToParcel order: sixteen strings, the look byte, looktype, then
         * the selection byte.
         */
        protected GrabsBean(Parcel in) {
            this.id = in.readString();
            this.grab_name = in.readString();
            this.img = in.readString();
            this.grab_price = in.readString();
            this.silver = in.readString();
            this.is_luck = in.readString();
            this.comment = in.readString();
            this.weight = in.readString();
            this.category = in.readString();
            this.drawableId = in.readString();
            this.cid = in.readString();
            this.webp = in.readString();
            this.svga = in.readString();
            this.charge_assign = in.readString();
            this.getcoin = in.readString();
            this.grab_shell_price = in.readString();
            this.look = in.readByte() != 0;
            this.looktype = in.readString();
            this.isSelection = in.readByte() != 0;
        }

        /**
         * Android looks up this field to rebuild a GrabsBean from a parcel. newArray returns an
         * array of nulls of the requested size.
         */
        public static final Parcelable.Creator<GrabsBean> CREATOR = new Parcelable.Creator<GrabsBean>() {
            @Override
            public GrabsBean createFromParcel(Parcel source) {
                return new GrabsBean(source);
            }

            @Override
            public GrabsBean[] newArray(int size) {
                return new GrabsBean[size];
            }
        };
    }
}
