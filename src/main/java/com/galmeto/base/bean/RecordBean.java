package com.galmeto.base.bean;

import java.util.List;

/**
 * Unwrapped answer of the three-kingdoms record: the winning camp of each past round.
 */
public class RecordBean {
    private int code;
    private String message;
    private List<Integer> data;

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

    public List<Integer> getData() {
        return data;
    }

    public void setData(List<Integer> data) {
        this.data = data;
    }
}
