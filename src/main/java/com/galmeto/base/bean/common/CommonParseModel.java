package com.galmeto.base.bean.common;

/**
 * The backend's answer envelope: code (200 is success), message, the payload in data and, for
 * paged answers, npi, the next page index.
 */
public class CommonParseModel<T> {
    public int code;
    public String message;
    public T data;
    public int npi;

    public boolean isSuccess() {
        return code == 200;
    }
}
