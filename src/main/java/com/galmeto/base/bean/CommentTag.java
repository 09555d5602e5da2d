/*
 * Holds one comment tag record as string fields. Tags are ordered by the length of their tag text,
 * so sorting a list of them puts the shortest texts first.
 */
package com.galmeto.base.bean;

import androidx.annotation.NonNull;

public class CommentTag implements Comparable<CommentTag> {

    private String id;
    private String init_time;
    private String last_time;
    private String level_id;
    private String status;
    private String tag_contnet;

    public String getId() {
        return id;
    }

    public String getInit_time() {
        return init_time;
    }

    public String getLast_time() {
        return last_time;
    }

    public String getLevel_id() {
        return level_id;
    }

    public String getStatus() {
        return status;
    }

    public String getTag_contnet() {
        return tag_contnet;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInit_time(String init_time) {
        this.init_time = init_time;
    }

    public void setLast_time(String last_time) {
        this.last_time = last_time;
    }

    public void setLevel_id(String level_id) {
        this.level_id = level_id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTag_contnet(String tag_contnet) {
        this.tag_contnet = tag_contnet;
    }


    /**
     * Returns the difference between the two tag_contnet lengths. A 3-character text against a
     * 5-character one gives -2, so it sorts first, and equal lengths give 0. A null tag_contnet on
     * either side throws a NullPointerException.
     */
    @Override
    public int compareTo(@NonNull CommentTag o) {
        return this.tag_contnet.length()-o.tag_contnet.length();
    }
}
