package com.galmeto.base.bean.common;

/**
 * An answer with no payload: code (200 is success) and message.
 */
public class CommonModel {
    public int code;
    public String message;
}
