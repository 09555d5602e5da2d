/*
 * Gathers a gift entry, its animation data, two count values, a receiver id and name, the
 * isSendToLiver flag and an error message. The fields have package access, so code in the same
 * package can read them without the getters.
 */
package com.galmeto.base.bean;

public class SendGiftBean {
    /**
     * giftNub and giftCount are separate ints with no link kept between them here; each is set
     * only through its own setter.
     */
    int giftNub;
    /**
     * Starts as "" while the other reference fields start null.
     */
    String errorMessage = "";
    GiftModel.GrabsBean grabsBean;
    GiftAnimationModel.DataBean dataBean;
    int giftCount;
    String receiveId;
    String receiveName;
    boolean isSendToLiver;

    public GiftModel.GrabsBean getGrabsBean() {
        return grabsBean;
    }

    public void setGrabsBean(GiftModel.GrabsBean grabsBean) {
        this.grabsBean = grabsBean;
    }

    public GiftAnimationModel.DataBean getDataBean() {
        return dataBean;
    }

    public void setDataBean(GiftAnimationModel.DataBean dataBean) {
        this.dataBean = dataBean;
    }

    public int getGiftNub() {
        return giftNub;
    }

    public void setGiftNub(int giftNub) {
        this.giftNub = giftNub;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }

    public String getReceiveId() {
        return receiveId;
    }

    public void setReceiveId(String receiveId) {
        this.receiveId = receiveId;
    }

    public String getReceiveName() {
        return receiveName;
    }

    public void setReceiveName(String receiveName) {
        this.receiveName = receiveName;
    }

    public boolean isSendToLiver() {
        return isSendToLiver;
    }

    public void setSendToLiver(boolean sendToLiver) {
        isSendToLiver = sendToLiver;
    }
}
