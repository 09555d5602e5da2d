/*
 * Pairs a list of CircleModel items with a lastId string. It has only getters and setters, so
 * either field may be null when absent.
 */
package com.galmeto.base.bean;

import java.util.List;

public class CircleModelResult {

    private String lastId;
    private List<CircleModel> data;

    public List<CircleModel> getData() {
        return data;
    }

    public String getLastId() {
        return lastId;
    }

    public void setData(List<CircleModel> data) {
        this.data = data;
    }

    public void setLastId(String lastId) {
        this.lastId = lastId;
    }
}
