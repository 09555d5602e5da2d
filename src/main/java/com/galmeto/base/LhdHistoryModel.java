package com.galmeto.base;

import java.util.List;

/**
 * Unwrapped history of the dragon-tiger game: one list of results per past round.
 */
public class LhdHistoryModel {
    private int code;
    private String message;
    private List<List<String>> data;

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

    public List<List<String>> getData() {
        return data;
    }

    public void setData(List<List<String>> data) {
        this.data = data;
    }
}
