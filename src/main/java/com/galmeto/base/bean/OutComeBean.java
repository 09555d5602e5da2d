package com.galmeto.base.bean;

import java.util.List;

/**
 * Unwrapped answer of the three-kingdoms game lists (the anchor's last winners, the bets on one
 * camp): one row per user.
 */
public class OutComeBean {
    public int code;
    public List<Item> data;

    public static class Item {
        public String uid;
        public String nickname;
        public String coin;
    }
}
