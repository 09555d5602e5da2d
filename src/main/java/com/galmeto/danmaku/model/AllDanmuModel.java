/*
 * Read-only carrier of one site-wide danmaku: the sender's id, level, nickname and avatar plus the
 * text. It declares no setters, so each field holds whatever it was given when the object was
 * filled, or null if it was never set.
 */
package com.galmeto.danmaku.model;

import java.io.Serializable;

/**
 * Body of the site-wide danmaku broadcast (group system message "normal_broadcast").
 */
public class AllDanmuModel implements Serializable {
    private String uid;
    private String level;
    private String nickname;
    private String avatar;
    /**
     * Plain text here, whereas the portal model's contents is an object with a message and a room.
     */
    private String contents;

    public String getUid() {
        return uid;
    }

    public String getLevel() {
        return level;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContents() {
        return contents;
    }
}
