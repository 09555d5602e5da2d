package com.galmeto.base.bean.common;

import com.galmeto.base.constants.CodeConstantKt;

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
        return code == CodeConstantKt.CODE_OK;
    }
}
