/*
 * Models a bet answer as a code and a message around a DataBean that holds remain and newX.
 */
package com.galmeto.base.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Unwrapped answer of a bet in the dragon-tiger game; data.newX (key "new") is 1 for a
 * new player's first bet.
 */
public class LhdBetModel {
    private int code;
    private String message;
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * remain is a String, so using it as a number needs parsing first.
         */
        private String remain;
        /**
         * new is a Java keyword, so the field is named newX and this Gson annotation maps the key
         * "new" onto it.
         */
        @SerializedName("new")
        private int newX;

        public String getRemain() {
            return remain;
        }

        public void setRemain(String remain) {
            this.remain = remain;
        }

        public int getNewX() {
            return newX;
        }

        public void setNewX(int newX) {
            this.newX = newX;
        }
    }
}
