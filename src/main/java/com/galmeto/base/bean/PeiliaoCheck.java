/*
 * Holds five string fields (flag, checkCode, channelId, uid and auid) that start null and are
 * serialized together into one JSON string by toJsonStr.
 */
package com.galmeto.base.bean;

import com.quararen.json.JsonUtil;

public class PeiliaoCheck {

    /**
     * Whether fields left null appear in that JSON depends on JsonUtil, not on this class.
     */
    private String flag;
    private String checkCode;
    private String channelId;
    private String uid;
    private String auid;

    public String getAuid() {
        return auid;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getCheckCode() {
        return checkCode;
    }

    public String getFlag() {
        return flag;
    }

    public String getUid() {
        return uid;
    }

    public void setAuid(String auid) {
        this.auid = auid;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * The whole string form comes from JsonUtil.toJson. No field is formatted here.
     */
    public String toJsonStr() {
        return JsonUtil.toJson(this);
    }
}
