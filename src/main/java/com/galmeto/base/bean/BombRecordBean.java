/*
 * Record answer with code and message kept. data.coin lists one winner per past round.
 */
package com.galmeto.base.bean;

import java.util.List;

/**
 * Unwrapped answer of the bomb game record: the winning camp of each past round.
 */
public class BombRecordBean {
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
         * Camp numbers from 1 to 3, the same numbering as BombResultBean's win.coin. For example,
         * [2, 1, 3] means camp 2 won the first round listed.
         */
        private List<Integer> coin;

        public List<Integer> getCoin() {
            return coin;
        }

        public void setCoin(List<Integer> coin) {
            this.coin = coin;
        }
    }
}
