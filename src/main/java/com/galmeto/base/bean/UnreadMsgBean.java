/*
 * Holds code, message and an int count. data reads 0 when unset, which cannot be told apart from a
 * real count of zero.
 */
package com.galmeto.base.bean;

/**
 * Unwrapped count of unread official messages.
 */
public class UnreadMsgBean {
    private int code;
    private String message;
    private int data;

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

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
