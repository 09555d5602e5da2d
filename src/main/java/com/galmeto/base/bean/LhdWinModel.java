/*
 * Holds two CoinBean wrappers, each carrying a single coin string.
 */
package com.galmeto.base.bean;

/**
 * Dragon-tiger prize: coins won and coins left.
 */
public class LhdWinModel {
    /**
     * Both fields are objects, so reading a balance takes getRemain().getCoin(), and getRemain()
     * returns null if remain was never set.
     */
    private CoinBean remain;
    private CoinBean gain;

    public CoinBean getRemain() {
        return remain;
    }

    public void setRemain(CoinBean remain) {
        this.remain = remain;
    }

    public CoinBean getGain() {
        return gain;
    }

    public void setGain(CoinBean gain) {
        this.gain = gain;
    }

    public static class CoinBean {
        private String coin;

        public String getCoin() {
            return coin;
        }

        public void setCoin(String coin) {
            this.coin = coin;
        }
    }
}
