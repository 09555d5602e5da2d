/*
 * Holds a round's bet state: a flag, a coin string, and a ChipBean whose list has one CoinBean per
 * entry, each with total and user strings.
 */
package com.galmeto.base.bean;

import java.util.List;

/**
 * Bets of a game round: ischipin tells whether the user has bet; chip.coin holds the totals of each camp.
 */
public class SanguoBean {
    private boolean ischipin;
    /**
     * coin is separate from the per-entry values in chip and is kept as text.
     */
    private String coin;
    private ChipBean chip;

    public boolean isIschipin() {
        return ischipin;
    }

    public void setIschipin(boolean ischipin) {
        this.ischipin = ischipin;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public ChipBean getChip() {
        return chip;
    }

    public void setChip(ChipBean chip) {
        this.chip = chip;
    }

    public static class ChipBean {
        private List<CoinBean> coin;

        public List<CoinBean> getCoin() {
            return coin;
        }

        public void setCoin(List<CoinBean> coin) {
            this.coin = coin;
        }

        public static class CoinBean {
            /**
             * Each entry keeps a total and a user amount as strings with no field naming its camp,
             * so the list index is the only thing that tells the entries apart.
             */
            private String total;
            private String user;

            public String getTotal() {
                return total;
            }

            public void setTotal(String total) {
                this.total = total;
            }

            public String getUser() {
                return user;
            }

            public void setUser(String user) {
                this.user = user;
            }
        }
    }
}
