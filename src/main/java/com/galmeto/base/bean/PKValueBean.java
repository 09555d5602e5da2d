/*
 * Gathers one PK's state: a timeout, both sides' PKUidDataBean scores, the peer's LiveModel and a
 * punishment flag with suid.
 */
package com.galmeto.base.bean;

/**
 * State of a PK: scores of both sides, the peer's room and, in the punishment phase, the winner suid.
 */
public class PKValueBean {
    private long timeout;
    private String suid;
    /**
     * onPunishment and suid are separate plain fields with no link in code: setting one does not
     * change the other, so callers have to keep them in step.
     */
    private boolean onPunishment;
    private PKUidDataBean thisUidData;
    private PKUidDataBean otherUidData;
    /**
     * A full LiveModel rather than a few fields, so the peer room carries every field a LiveModel
     * has.
     */
    private LiveModel otherUidLiveRoom;

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public String getSuid() {
        return suid;
    }

    public void setSuid(String suid) {
        this.suid = suid;
    }

    public boolean isOnPunishment() {
        return onPunishment;
    }

    public void setOnPunishment(boolean onPunishment) {
        this.onPunishment = onPunishment;
    }

    public PKUidDataBean getThisUidData() {
        return thisUidData;
    }

    public void setThisUidData(PKUidDataBean thisUidData) {
        this.thisUidData = thisUidData;
    }

    public PKUidDataBean getOtherUidData() {
        return otherUidData;
    }

    public void setOtherUidData(PKUidDataBean otherUidData) {
        this.otherUidData = otherUidData;
    }

    public LiveModel getOtherUidLiveRoom() {
        return otherUidLiveRoom;
    }

    public void setOtherUidLiveRoom(LiveModel otherUidLiveRoom) {
        this.otherUidLiveRoom = otherUidLiveRoom;
    }
}
