package com.galmeto.base.bean;

/**
 * Coin balance (the key is spelled coin_ramin by the server).
 */
public class CoinBean {
    private String coin_ramin;

    public String getCoin_ramin() {
        return coin_ramin;
    }

    public void setCoin_ramin(String coin_ramin) {
        this.coin_ramin = coin_ramin;
    }
}
