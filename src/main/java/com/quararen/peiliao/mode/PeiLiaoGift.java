/*
 * Holds a list of gift items that each carry only a selection flag, false by default.
 */
package com.quararen.peiliao.mode;

import java.util.List;

public class PeiLiaoGift {
    /**
     * Null until setGrabs is called.
     */
    private List<GiftItem> grabs;

    public static class GiftItem{
        public boolean isSelect = false;
    }

    public List<GiftItem> getGrabs() {
        return grabs;
    }

    public void setGrabs(List<GiftItem> grabs) {
        this.grabs = grabs;
    }
}
