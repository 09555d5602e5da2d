/*
 * Holds a login result with nested LevelBean and MedalsBean objects, read and written only through
 * getters and setters that store and return fields as they are. It carries no parceling or
 * serialization code of its own. The one mapping rule in the code is the Gson annotation that
 * binds the JSON key "new" to newX. The nested beans stay null until set, so callers of getLevel
 * or getMedals must handle null.
 */
package com.galmeto.base.bean;

import com.google.gson.annotations.SerializedName;

public class LoginModel {
    /**
     * uid is public and an int, while LiveModel and MamberModel keep their uid as a String, so
     * comparing them needs a conversion.
     */
    public int uid;
    private String anchor_type;
    private String avatar;
    private String nickname;
    private String token;
    private String age;
    private String sex;
    private String cellphone;
    private String sig;
    private String sendcoin;
    private LevelBean level;
    private String utype;
    /**
     * Kept as an int rather than a boolean, so nothing here limits its value to 0 and 1.
     */
    private int is_disturbance;
    private boolean isrecharge;
    private boolean auth;  //是否实名验证
    private boolean is_agent;
    private boolean ismanager;
    private MedalsBean medals;
    private boolean isluckydraw;
    private boolean is_reward_exGift;
    /**
     * new is a reserved word in Java, so no field can carry that name. The annotation makes Gson
     * read and write the JSON key "new" through newX, which isNewX and setNewX expose.
     */
    @SerializedName("new")
    private boolean newX;
    /**
     * Its getter and setter are named isXAnchor and setXAnchor with a capital X, not after the
     * field's lowercase x.
     */
    private boolean xAnchor;

    /**
     * exp is a long while lev and nextexp are ints, so exp can hold values above the int limit of
     * 2147483647 that nextexp cannot.
     */
    public static class LevelBean {

        private int lev;
        private int nextexp;
        private long exp;

        public int getLev() {
            return lev;
        }

        public long getExp() {
            return exp;
        }

        public int getNextexp() {
            return nextexp;
        }

        public void setLev(int lev) {
            this.lev = lev;
        }

        public void setExp(long exp) {
            this.exp = exp;
        }

        public void setNextexp(int nextexp) {
            this.nextexp = nextexp;
        }
    }

    public static class MedalsBean {
        private String img;
        private String onimg;
        private int watch;
        private boolean cjMedals;
        private String onuse; // 正在佩戴的勋章类型
        private boolean hasGrabs;

        public String getImg() {
            return img;
        }

        public String getOnimg() {
            return onimg;
        }

        public int getWatch() {
            return watch;
        }

        public boolean isCjMedals() {
            return cjMedals;
        }

        public String getOnuse() {
            return onuse;
        }

        public boolean isHasGrabs() {
            return hasGrabs;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setOnimg(String onimg) {
            this.onimg = onimg;
        }

        public void setWatch(int watch) {
            this.watch = watch;
        }


        public void setCjMedals(boolean cjMedals) {
            this.cjMedals = cjMedals;
        }

        public void setOnuse(String onuse) {
            this.onuse = onuse;
        }

        public void setHasGrabs(boolean hasGrabs) {
            this.hasGrabs = hasGrabs;
        }
    }

    public boolean isNewX() {
        return newX;
    }

    /**
     * Changes only this object; the value reaches the JSON key "new" again only if the object is
     * serialized with Gson once more.
     */
    public void setNewX(boolean aNew) {
        newX = aNew;
    }

    public boolean isAuth() {
        return auth;
    }

    public boolean isIs_agent() {
        return is_agent;
    }

    public boolean isIsluckydraw() {
        return isluckydraw;
    }

    public boolean isIs_reward_exGift() {
        return is_reward_exGift;
    }

    public void setAuth(boolean auth) {
        this.auth = auth;
    }

    public void setIs_agent(boolean is_agent) {
        this.is_agent = is_agent;
    }

    public void setIsluckydraw(boolean isluckydraw) {
        this.isluckydraw = isluckydraw;
    }

    public void setIs_reward_exGift(boolean is_reward_exGift) {
        this.is_reward_exGift = is_reward_exGift;
    }

    public boolean isIsmanager() {
        return ismanager;
    }

    /**
     * Returns the stored MedalsBean itself, so changes made through its setters alter this model;
     * it is null until set.
     */
    public MedalsBean getMedals() {
        return medals;
    }

    public void setIsmanager(boolean ismanager) {
        this.ismanager = ismanager;
    }

    public void setMedals(MedalsBean medals) {
        this.medals = medals;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Returns the stored LevelBean itself, not a copy, so changes made through its setters alter
     * this model too.
     */
    public LevelBean getLevel() {
        return level;
    }

    public String getAge() {
        return age;
    }

    public String getCellphone() {
        return cellphone;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSex() {
        return sex;
    }

    public String getSig() {
        return sig;
    }

    public String getSendcoin() {
        return sendcoin;
    }

    public String getUtype() {
        return utype;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public void setLevel(LevelBean level) {
        this.level = level;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSendcoin(String sendcoin) {
        this.sendcoin = sendcoin;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }

    public void setUtype(String utype) {
        this.utype = utype;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAnchor_type() {
        return anchor_type;
    }

    public void setAnchor_type(String anchor_type) {
        this.anchor_type = anchor_type;
    }

    public boolean isIsrecharge() {
        return isrecharge;
    }

    public void setIsrecharge(boolean isrecharge) {
        this.isrecharge = isrecharge;
    }

    public boolean isXAnchor() {
        return xAnchor;
    }

    public void setXAnchor(boolean XAnchor) {
        xAnchor = XAnchor;
    }

    public int getIs_disturbance() {
        return is_disturbance;
    }

    public void setIs_disturbance(int is_disturbance) {
        this.is_disturbance = is_disturbance;
    }
}
