/*
 * Holds one bet in the Lhd game, together with the running total across both sides. It also has
 * two free-form strings, hourMinute and occasion. The existing field notes define the numeric
 * fields, and nothing here checks their ranges.
 */
package com.galmeto.base.bean;

public class LhdUserBetModel {

    /**
     * amount : 当前用户下注金额
     * camp : 1龙、2虎
     * total : 龙虎总下注
     * uid : 下注用户的uid
     */

    private int amount;
    /**
     * camp is a plain int, so values other than the two listed are stored without complaint.
     */
    private int camp;
    private int total;
    private int uid;

    /**
     * hourMinute and occasion are plain strings that are neither formatted nor checked here, and
     * they stay null until set.
     */
    private String hourMinute;
    private String occasion;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getCamp() {
        return camp;
    }

    public void setCamp(int camp) {
        this.camp = camp;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getHourMinute() {
        return hourMinute;
    }

    public void setHourMinute(String hourMinute) {
        this.hourMinute = hourMinute;
    }

    public String getOccasion() {
        return occasion;
    }

    public void setOccasion(String occasion) {
        this.occasion = occasion;
    }
}
