/*
 * Serializable so the summary can go in an Intent extra or a Bundle. All three figures are strings
 * kept as sent, so display formatting is the caller's job.
 */
package com.galmeto.base.bean;

import java.io.Serializable;

/**
 * Summary shown when an anchor ends a live.
 */
public class EndLiveModel implements Serializable {
    private String shareNum;
    private String currentLiveGain;
    /**
     * Today's live time as text; its unit is not fixed by this class.
     */
    private String todayTimeSpan;

    public String getShareNum() {
        return shareNum;
    }

    public void setShareNum(String shareNum) {
        this.shareNum = shareNum;
    }

    public String getCurrentLiveGain() {
        return currentLiveGain;
    }

    public void setCurrentLiveGain(String currentLiveGain) {
        this.currentLiveGain = currentLiveGain;
    }

    public String getTodayTimeSpan() {
        return todayTimeSpan;
    }

    public void setTodayTimeSpan(String todayTimeSpan) {
        this.todayTimeSpan = todayTimeSpan;
    }
}
