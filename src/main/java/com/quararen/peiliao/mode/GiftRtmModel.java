/*
 * Describes a gift event: gift id, name, numeric type, a source string and the sender's id. All
 * string fields start null and giftType starts at 0 until set. toJson hands the object to
 * JsonUtil.
 */
package com.quararen.peiliao.mode;

import com.quararen.json.JsonUtil;

public class GiftRtmModel {
    private String giftId;
    private int giftType;
    private String giftName;
    private String src;
    private String senderId;
    public GiftRtmModel (){

    }
    public String getGiftId() {
        return giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public int getGiftType() {
        return giftType;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getSrc() {
        return src;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public void setGiftType(int giftType) {
        this.giftType = giftType;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    /**
     * Serializes this object through JsonUtil.toJson.
     */
    public String toJson(){
        return JsonUtil.toJson(this);
    }


}
