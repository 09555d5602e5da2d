/*
 * Gson-mapped timing state for the Lhd game: an is_order int and a seconds count. The is_order
 * getter is named isIs_order but returns the raw int rather than a boolean, so callers compare it
 * to a value themselves.
 */
package com.galmeto.base.bean;

public class LhdGameTimeModel {

    private int is_order;
    private int seconds;

    public int isIs_order() {
        return is_order;
    }

    public void setIs_order(int is_order) {
        this.is_order = is_order;
    }

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }
}
