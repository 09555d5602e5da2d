/*
 * One activity row held as plain strings with no parsing. A caller comparing times must convert
 * them first, e.g. the text "60" seconds is 60000 milliseconds for millisecond-based APIs.
 */
package com.galmeto.base.bean;

/**
 * One activity of the activity list. start_time and end_time are epoch seconds as text.
 */
public class ActiveTabModel {
    private String title;
    private String url;
    private String img;
    /**
     * timespan is kept as the text sent; nothing here derives it from start_time and end_time.
     */
    private String timespan;
    private String start_time;
    private String end_time;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTimespan() {
        return timespan;
    }

    public void setTimespan(String timespan) {
        this.timespan = timespan;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }
}
