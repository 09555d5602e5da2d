package com.galmeto.base.bean;

/**
 * Levels from which a user may play games and send messages.
 */
public class LimitGameLvModel {
    private int game_level;
    private int msg_level;

    public int getGame_level() {
        return game_level;
    }

    public void setGame_level(int game_level) {
        this.game_level = game_level;
    }

    public int getMsg_level() {
        return msg_level;
    }

    public void setMsg_level(int msg_level) {
        this.msg_level = msg_level;
    }
}
