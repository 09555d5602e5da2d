/*
 * Holds one client configuration record in plain mutable fields with getters and setters and no
 * logic of its own. The times and sign stay strings, so callers must do any parsing or checking.
 */
package com.galmeto.base.bean;

import java.util.List;

public class ClientConfigModel {

    private String endTime;
    private int level;
    private String sign;
    private String startTime;
    private int status;
    /**
     * The setter stores the given list and the getter returns that same list. Changes made through
     * either side show up in this model, and the field stays null until it is set.
     */
    private List<LevelEnterAnimalModel> list;//贵族等级进场动画


    public String getEndTime() {
        return endTime;
    }

    public int getLevel() {
        return level;
    }

    public List<LevelEnterAnimalModel> getList() {
        return list;
    }

    public String getSign() {
        return sign;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getStatus() {
        return status;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setList(List<LevelEnterAnimalModel> list) {
        this.list = list;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }



}
