/*
 * Follow answer with code and message kept. data is a primitive boolean, so an unset value reads
 * as false, the same as "not following".
 */
package com.galmeto.base.bean;

/**
 * Unwrapped answer of follow/unfollow: data is the new follow state.
 */
public class FollowResponse {
    private int code;
    private String message;
    private boolean data;
    /**
     * A second flag of the answer, read through isYaMedals and also false when unset.
     */
    private boolean yaMedals;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }

    public boolean isYaMedals() {
        return yaMedals;
    }

    public void setYaMedals(boolean yaMedals) {
        this.yaMedals = yaMedals;
    }
}
