/*
 * Generic holder pairing a list of T items with a lastId string; both start null and the setters
 * keep the caller's references.
 */
package com.galmeto.base.bean;

import java.util.List;

public class WithLastIdBeen<T> {
    private String lastId;
    private List<T> data;

    public String getLastId() {
        return lastId;
    }

    public void setLastId(String lastId) {
        this.lastId = lastId;
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

}
