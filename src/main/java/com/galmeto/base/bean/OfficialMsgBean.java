/*
 * Holds one official message: title, link, creation time, a detail flag and an unread count.
 */
package com.galmeto.base.bean;

/**
 * An official message; init_time is epoch seconds.
 */
public class OfficialMsgBean {
    private String title;
    private String href;
    /**
     * Kept as a long, so converting to milliseconds as init_time * 1000 stays in range; in int
     * arithmetic 2,000,000,000 * 1000 would overflow.
     */
    private long init_time;
    private boolean is_show_detail;
    private int unreadCount;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public long getInit_time() {
        return init_time;
    }

    public void setInit_time(long init_time) {
        this.init_time = init_time;
    }

    public boolean isIs_show_detail() {
        return is_show_detail;
    }

    public void setIs_show_detail(boolean is_show_detail) {
        this.is_show_detail = is_show_detail;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
