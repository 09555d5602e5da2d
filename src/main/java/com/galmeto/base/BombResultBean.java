/*
 * Bomb round result with the server's code and message kept beside the payload, so the caller
 * checks the status itself. Every payload list is named coin. The three parts line up by camp:
 * cards, categories and the winner.
 */
package com.galmeto.base;

import java.util.List;

/**
 * Unwrapped result of a bomb game round: the three cards of each of the three camps (each card
 * [suit, rank]), the hand category of each camp and the winning camp (1-3).
 */
public class BombResultBean {
    /**
     * Status code as sent, kept rather than stripped from the answer.
     */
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
         * cards.coin is nested three deep: camp, then card, then card field. For example,
         * coin.get(0).get(2).get(1) is the rank of the first camp's third card.
         */
        private CardsBean cards;
        /**
         * cardCatgory.coin has one entry per camp, in the same order as cards.coin.
         */
        private CardCatgoryBean cardCatgory;
        /**
         * win.coin counts camps from 1. Subtract one to index cards.coin or cardCatgory.coin, so a
         * winner of 3 is index 2.
         */
        private WinBean win;

        public CardsBean getCards() {
            return cards;
        }

        public void setCards(CardsBean cards) {
            this.cards = cards;
        }

        public CardCatgoryBean getCardCatgory() {
            return cardCatgory;
        }

        public void setCardCatgory(CardCatgoryBean cardCatgory) {
            this.cardCatgory = cardCatgory;
        }

        public WinBean getWin() {
            return win;
        }

        public void setWin(WinBean win) {
            this.win = win;
        }

        public static class CardsBean {
            /**
             * Both card fields are strings, so comparing ranks needs parsing first.
             */
            private List<List<List<String>>> coin;

            public List<List<List<String>>> getCoin() {
                return coin;
            }

            public void setCoin(List<List<List<String>>> coin) {
                this.coin = coin;
            }
        }

        public static class CardCatgoryBean {
            private List<Integer> coin;

            public List<Integer> getCoin() {
                return coin;
            }

            public void setCoin(List<Integer> coin) {
                this.coin = coin;
            }
        }

        public static class WinBean {
            /**
             * A primitive int, so a round with no winner set reads as 0, which is outside 1-3.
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
