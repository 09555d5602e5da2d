/*
 * Pairs a report reason name with an int id; the empty constructor leaves null and 0.
 */
package com.galmeto.base.bean;

public class ReportReasonItem {

    public String name;
    public int id;

    public ReportReasonItem(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public ReportReasonItem() {
    }
}
