package com.galmeto.base.bean;

/**
 * A user near by: a live model (host, place, distance) with the user's state, whether the user is
 * online and whether the user is live now.
 */
public class NearbyModel extends LiveModel {
    private String state;
    private int online;
    private int online_live;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public int getOnline_live() {
        return online_live;
    }

    public void setOnline_live(int online_live) {
        this.online_live = online_live;
    }
}
