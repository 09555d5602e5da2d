/*
 * Holds code and message with a data part that pairs two CoinBean values, gain and remain, which
 * share one class with a single coin string.
 */
package com.galmeto.base.bean;

/**
 * Unwrapped prize of a game round: coins won and coins left.
 */
public class RewordBean {
    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * gain and remain may each be null on its own, and each coin is text that callers parse
         * before doing arithmetic.
         */
        private CoinBean gain;
        private CoinBean remain;

        public CoinBean getGain() {
            return gain;
        }

        public void setGain(CoinBean gain) {
            this.gain = gain;
        }

        public CoinBean getRemain() {
            return remain;
        }

        public void setRemain(CoinBean remain) {
            this.remain = remain;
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
}
