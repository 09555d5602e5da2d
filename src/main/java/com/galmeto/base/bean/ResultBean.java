/*
 * Models the answer of one round as code and message, a tab number, and a data tree. data holds
 * the cards as a list of coin entries, each with a camp and a name, the win with its coin count,
 * and the coins remaining as a string. Every nested class is static, so each can be built without
 * an outer instance.
 */
package com.galmeto.base.bean;

import java.util.List;

/**
 * Unwrapped result of a three-kingdoms round; tab is set on the client.
 */
public class ResultBean {
    private int code;
    private String message;
    /**
     * tab is an int that reads 0 until it is set.
     */
    private int tab;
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

    public int getTab() {
        return tab;
    }

    public void setTab(int tab) {
        this.tab = tab;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private CardsBean cards;
        private WinBean win;
        /**
         * coin_remain is text while WinBean.coin is an int, so combining the two needs a parse
         * first.
         */
        private String coin_remain;

        public CardsBean getCards() {
            return cards;
        }

        public void setCards(CardsBean cards) {
            this.cards = cards;
        }

        public WinBean getWin() {
            return win;
        }

        public void setWin(WinBean win) {
            this.win = win;
        }

        public String getCoin_remain() {
            return coin_remain;
        }

        public void setCoin_remain(String coin_remain) {
            this.coin_remain = coin_remain;
        }

        public static class CardsBean {
            private List<CoinBean> coin;

            public List<CoinBean> getCoin() {
                return coin;
            }

            public void setCoin(List<CoinBean> coin) {
                this.coin = coin;
            }

            public static class CoinBean {
                /**
                 * camp is an int and reads 0 when an entry carries no camp.
                 */
                private int camp;
                private String name;

                public int getCamp() {
                    return camp;
                }

                public void setCamp(int camp) {
                    this.camp = camp;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }
            }
        }

        public static class WinBean {
            /**
             * coin reads 0 when a win part exists but holds no value.
             */
            private int coin;

            public int getCoin() {
                return coin;
            }

            public void setCoin(int coin) {
                this.coin = coin;
            }
        }
    }
}
