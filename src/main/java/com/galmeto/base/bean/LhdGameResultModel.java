/*
 * Gson-mapped result of one round of the Lhd game. It holds the dealt cards as nested string
 * lists, a multiplier block with coin, long and other ints, and a win block with a coin int. Each
 * block is a separate nested object, so a missing block in the JSON leaves its field null, and
 * callers must check before reading inside it.
 */
package com.galmeto.base.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LhdGameResultModel {

    /**
     * Null when the JSON has no "cards" object, and the same applies to multi and win.
     */
    private CardsBean cards;
    private MultiBean multi;
    private WinBean win;

    public CardsBean getCards() {
        return cards;
    }

    public void setCards(CardsBean cards) {
        this.cards = cards;
    }

    public MultiBean getMulti() {
        return multi;
    }

    public void setMulti(MultiBean multi) {
        this.multi = multi;
    }

    public WinBean getWin() {
        return win;
    }

    public void setWin(WinBean win) {
        this.win = win;
    }

    public static class CardsBean {
        /**
         * 花色（1：黑桃；2：红心；3：梅花；4：方块）
         */
        private List<List<String>> coin;

        /**
         * Each inner list holds the string values for one card or group of cards. Entries are
         * strings, so suit codes must be parsed before any numeric comparison.
         */
        public List<List<String>> getCoin() {
            return coin;
        }

        public void setCoin(List<List<String>> coin) {
            this.coin = coin;
        }
    }

    public static class MultiBean {

        private int coin;
        /**
         * "long" is a reserved word in Java, so the field is named longX and this annotation maps
         * it back to the JSON key.
         */
        @SerializedName("long")
        private int longX;
        private int other;

        public int getCoin() {
            return coin;
        }

        public void setCoin(int coin) {
            this.coin = coin;
        }

        public int getLongX() {
            return longX;
        }

        public void setLongX(int longX) {
            this.longX = longX;
        }

        public int getOther() {
            return other;
        }

        public void setOther(int other) {
            this.other = other;
        }
    }

    public static class WinBean {

        private int coin;

        public int getCoin() {
            return coin;
        }

        public void setCoin(int coin) {
            this.coin = coin;
        }
    }
}
