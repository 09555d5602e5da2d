package com.galmeto.danmaku.model;

import java.io.Serializable;

/**
 * Body of the portal danmaku (group system messages "normal_transfer" and "normal_redpacket"):
 * who sent it, the text to show and the room (LiveModel JSON) it leads to.
 */
public class AlltransferModel implements Serializable {
    private String uid;
    private String level;
    private String nickname;
    private String avatar;
    private ContentsBean contents;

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

    public ContentsBean getContents() {
        return contents;
    }

    public static class ContentsBean implements Serializable {
        private String show_msg;
        private String living;

        public String getShow_msg() {
            return show_msg;
        }

        public String getLiving() {
            return living;
        }
    }
}
