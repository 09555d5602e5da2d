package com.galmeto.base.bean;

import java.io.Serializable;

/**
 * Coins taken from a room red packet.
 */
public class RoomRedpackOpenResult implements Serializable {
    private String coin;

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }
}
