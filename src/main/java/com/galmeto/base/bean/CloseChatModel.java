/*
 * Holds one record as plain mutable fields, with a getter and a setter for each field, plus a
 * nested AudioBean that holds a time and a path. No method validates, converts or copies anything:
 * each setter stores its argument as given and each getter returns the stored value. Until a
 * setter runs, the ints read 0, is_open reads false and the object fields read null.
 */
package com.galmeto.base.bean;

import java.util.List;

public class CloseChatModel {


    /**
     * Several fields such as uid, age, connect_num and connect_time are Strings, while price,
     * income and the other counters are ints. Keep each type as declared, since changing one also
     * changes the signatures of its getter and setter.
     */
    private String uid;
    private String pic;
    private String nickname;
    private String age;
    private String city;
    private String constellation;
    private int init_time;
    private int price;
    private int income;
    private String connect_num;
    private String connect_time;
    private int connect_rate;
    private String sign;
    private String status;
    private int open_time;
    /**
     * is_open is a boolean, so its getter is named isIs_open, whereas is_disturb below is a String
     * and holds whatever text was set.
     */
    private boolean is_open;
    private int weight;
    private int sort_status;
    private String time_span;
    private AudioBean audio;
    private String is_disturb;

    private int class_sign;
    private int class_sign_sort;
    private List<String> tab;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public int getInit_time() {
        return init_time;
    }

    public void setInit_time(int init_time) {
        this.init_time = init_time;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getIncome() {
        return income;
    }

    public void setIncome(int income) {
        this.income = income;
    }

    public String getConnect_num() {
        return connect_num;
    }

    public void setConnect_num(String connect_num) {
        this.connect_num = connect_num;
    }

    public String getConnect_time() {
        return connect_time;
    }

    public void setConnect_time(String connect_time) {
        this.connect_time = connect_time;
    }

    public int getConnect_rate() {
        return connect_rate;
    }

    public void setConnect_rate(int connect_rate) {
        this.connect_rate = connect_rate;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getOpen_time() {
        return open_time;
    }

    public void setOpen_time(int open_time) {
        this.open_time = open_time;
    }

    public boolean isIs_open() {
        return is_open;
    }

    public void setIs_open(boolean is_open) {
        this.is_open = is_open;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getSort_status() {
        return sort_status;
    }

    public void setSort_status(int sort_status) {
        this.sort_status = sort_status;
    }

    public String getTime_span() {
        return time_span;
    }

    public void setTime_span(String time_span) {
        this.time_span = time_span;
    }

    /**
     * Returns null until setAudio is called, so callers reading the time or path need a null check
     * first.
     */
    public AudioBean getAudio() {
        return audio;
    }

    public void setAudio(AudioBean audio) {
        this.audio = audio;
    }

    public String getIs_disturb() {
        return is_disturb;
    }

    public void setIs_disturb(String is_disturb) {
        this.is_disturb = is_disturb;
    }

    public int getClass_sign() {
        return class_sign;
    }

    public void setClass_sign(int class_sign) {
        this.class_sign = class_sign;
    }

    public int getClass_sign_sort() {
        return class_sign_sort;
    }

    public void setClass_sign_sort(int class_sign_sort) {
        this.class_sign_sort = class_sign_sort;
    }

    public List<String> getTab() {
        return tab;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getTab, and getTab hands back that same reference for callers to modify.
     */
    public void setTab(List<String> tab) {
        this.tab = tab;
    }

    /**
     * Static nested class, so an AudioBean can be created without a CloseChatModel instance. Its
     * time defaults to 0 and its path to null.
     */
    public static class AudioBean {

        private int time;
        private String path;

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }
}
