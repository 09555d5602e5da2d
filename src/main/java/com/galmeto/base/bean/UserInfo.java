/*
 * A plain data holder for a user's account details, with nested types for VIP, medal and
 * feature-entry data. Every accessor except one only reads or writes its own field. The exception,
 * isManager, ignores this object's fields and asks UserInfoManager for the current LoginModel, so
 * its answer depends on the shared login state at the time of the call. The Gson annotation on
 * FoundBean shows that instances are filled from JSON by Gson, which matches keys to field names,
 * so renaming a field changes the JSON key it expects.
 */
package com.galmeto.base.bean;

import com.google.gson.annotations.SerializedName;
import com.galmeto.base.helper.UserInfoManager;

import java.util.List;

public class UserInfo {
    /**
     * The uid is a String here but an int in UserHomePageModel, so moving the value between the
     * two types needs a conversion.
     */
    private String uid;
    private String nickname;
    private String avatar;
    private String sex;
    /**
     * Coin and shell are kept as strings, so any arithmetic on them needs parsing first;
     * UserHomePageModel holds the same names as doubles.
     */
    private String coin;
    private String shell;
    private int level;
    private String sign;
    private String concern;
    private String fans;
    private String familyname;
    private String adorable;
    private String onuse;
    private String guard_tag;
    private String cellphone;
    private String status;
    /**
     * Exposed through two getter/setter pairs (isUidBindWeiXin/setUidBindWeiXin and
     * isIsUidBindWeiXin/setIsUidBindWeiXin) that all touch this one field.
     */
    private boolean isUidBindWeiXin;
    private boolean isCompleteGrowfund;
    private boolean isGetHonorCoin;
    private String showGrowfund;
    private int user_type;
    private String groupFundUrl;
    private List<String> invester;
    private VipBean vip;
    private MedalsBean medals;
    private FoundBean found;
    private String xanchor;
    private String authStatus;
    private String authName;
    /**
     * Despite the "is" prefix this is an int, and its getter isIs_vip_effects returns the int
     * unchanged.
     */
    private int is_vip_effects;
    private boolean isMember;
    private boolean noBaseSalary;

    private boolean is_agent;//是否为代理

    /**
     * Returns false when UserInfoManager holds no LoginModel, otherwise that model's manager flag.
     * Because no field backs this value, Gson neither fills nor writes it.
     */
    public boolean isManager(){
        // The result is taken from the shared manager on every call rather than cached, so it
        // follows later changes to the login state.
        LoginModel loginModel= UserInfoManager.INSTANCE.getLoginModel();
        if (loginModel==null)return false;

        return loginModel.isIsmanager();

    }


    public boolean isIs_agent() {
        return is_agent;
    }

    public void setIs_agent(boolean is_agent) {
        this.is_agent = is_agent;
    }

    public boolean isNoBaseSalary() {
        return noBaseSalary;
    }

    public void setNoBaseSalary(boolean noBaseSalary) {
        this.noBaseSalary = noBaseSalary;
    }

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public String getAuthName() {
        return authName;
    }

    public void setAuthName(String authName) {
        this.authName = authName;
    }

    public String getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(String authStatus) {
        this.authStatus = authStatus;
    }

    public String getXanchor() {
        return xanchor;
    }

    public void setXanchor(String xanchor) {
        this.xanchor = xanchor;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getGroupFundUrl() {
        return groupFundUrl;
    }

    public void setGroupFundUrl(String groupFundUrl) {
        this.groupFundUrl = groupFundUrl;
    }

    /**
     * Only reports the stored flag; nothing here keeps it in step with the isMember field of
     * UserHomePageModel.
     */
    public boolean isMember() {
        return isMember;
    }

    public void setMember(boolean member) {
        isMember = member;


    }

    public boolean isGetHonorCoin() {
        return isGetHonorCoin;
    }

    public void setGetHonorCoin(boolean getHonorCoin) {
        isGetHonorCoin = getHonorCoin;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getShowGrowfund() {
        return showGrowfund;
    }

    public void setShowGrowfund(String showGrowfund) {
        this.showGrowfund = showGrowfund;
    }

    public int getUser_type() {
        return user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    public FoundBean getFound() {
        return found;
    }

    public void setFound(FoundBean found) {
        this.found = found;
    }

    public boolean isCompleteGrowfund() {
        return isCompleteGrowfund;
    }

    public void setCompleteGrowfund(boolean completeGrowfund) {
        isCompleteGrowfund = completeGrowfund;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getConcern() {
        return concern;
    }

    public void setConcern(String concern) {
        this.concern = concern;
    }

    public String getFamilyname() {
        return familyname;
    }

    public void setFamilyname(String familyname) {
        this.familyname = familyname;
    }

    public String getFans() {
        return fans;
    }

    public void setFans(String fans) {
        this.fans = fans;
    }

    public String getGuard_tag() {
        return guard_tag;
    }

    public void setGuard_tag(String guard_tag) {
        this.guard_tag = guard_tag;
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

    public String getShell() {
        return shell;
    }

    public void setShell(String shell) {
        this.shell = shell;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public MedalsBean getMedals() {
        return medals;
    }

    public void setMedals(MedalsBean medals) {
        this.medals = medals;
    }

    public List<String> getInvester() {
        return invester;
    }

    public void setInvester(List<String> invester) {
        this.invester = invester;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getOnuse() {
        return onuse;
    }

    public void setOnuse(String onuse) {
        this.onuse = onuse;
    }

    public VipBean getVip() {
        return vip;
    }

    public void setVip(VipBean vip) {
        this.vip = vip;
    }

    public String getAdorable() {
        return adorable;
    }

    public void setAdorable(String adorable) {
        this.adorable = adorable;
    }

    /**
     * Same field as isIsUidBindWeiXin below; the two getters always return the same value.
     */
    public boolean isUidBindWeiXin() {
        return isUidBindWeiXin;
    }

    public void setUidBindWeiXin(boolean uidBindWeiXin) {
        isUidBindWeiXin = uidBindWeiXin;
    }

    /**
     * Second name for the same flag, so code using either naming style sees one shared value.
     */
    public boolean isIsUidBindWeiXin() {
        return isUidBindWeiXin;
    }

    public void setIsUidBindWeiXin(boolean isUidBindWeiXin) {
        this.isUidBindWeiXin = isUidBindWeiXin;
    }

    /**
     * Returns an int rather than a boolean, so callers compare it against a number instead of
     * using it as a condition.
     */
    public int isIs_vip_effects() {
        return is_vip_effects;
    }

    public void setIs_vip_effects(int is_vip_effects) {
        this.is_vip_effects = is_vip_effects;
    }

    /**
     * The VIP level is a String here, separate from the outer int level field.
     */
    public static class VipBean {
        private String level;
        private String img;
        private String onimg;

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getOnimg() {
            return onimg;
        }

        public void setOnimg(String onimg) {
            this.onimg = onimg;
        }
    }

    /**
     * Holds two image strings, img and onimg, with the same field names as VipBean, but the two
     * are separate types and cannot be swapped for each other.
     */
    public static class MedalsBean {
        private String img;
        private String onimg;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getOnimg() {
            return onimg;
        }

        public void setOnimg(String onimg) {
            this.onimg = onimg;
        }
    }

    /**
     * Describes a feature entry with a title, url, image, icon, description and an on/off switch,
     * all filled from the JSON object under the found key.
     */
    public static class FoundBean {

        private String title;
        private String url;
        /**
         * "switch" is a reserved word in Java, so the field is named switchX and this annotation
         * maps it to the JSON key "switch" for both reading and writing.
         */
        @SerializedName("switch")
        private boolean switchX;
        private String img;
        private String icon;
        private String desc;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Reflects the JSON "switch" value; it stays false when the key is missing, because Gson
         * leaves primitive fields at their defaults.
         */
        public boolean isSwitchX() {
            return switchX;
        }

        public void setSwitchX(boolean switchX) {
            this.switchX = switchX;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }


}
