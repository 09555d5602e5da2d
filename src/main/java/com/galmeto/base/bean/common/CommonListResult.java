package com.galmeto.base.bean.common;

import java.util.List;

/**
 * The backend's envelope of a list: code (200 is success), message, the items in data, and the
 * extras some lists carry: npi (next page index), total, countNum, count and frequence (refresh
 * interval in seconds).
 */
public class CommonListResult<T> {
    public int code;
    public String message;
    public List<T> data;
    public int npi;
    public String total;
    public int countNum;
    public long count;
    public int frequence;
}
