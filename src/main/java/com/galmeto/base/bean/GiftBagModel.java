/*
 * Holds a response made of a status flag and an info block. The info block has a title, one amount
 * record and a list of prize entries, each kept in its own static nested class with getters and
 * setters only. Nothing is validated, so any nested object or list stays null until set.
 */
package com.galmeto.base.bean;

import java.util.List;

public class GiftBagModel {

    private InfoBean info;
    /**
     * A boolean, so it reads false when the field was never set.
     */
    private boolean status;

    public InfoBean getInfo() {
        return info;
    }

    public boolean isStatus() {
        return status;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public static class InfoBean {

        private AmountBean amount;
        private String title;
        /**
         * Held by reference: getPrize returns the stored list itself, and changes to it show up in
         * this model.
         */
        private List<PrizeBean> prize;

        public AmountBean getAmount() {
            return amount;
        }

        public String getTitle() {
            return title;
        }

        public List<PrizeBean> getPrize() {
            return prize;
        }

        public void setAmount(AmountBean amount) {
            this.amount = amount;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setPrize(List<PrizeBean> prize) {
            this.prize = prize;
        }

        /**
         * All three values are strings, so any numeric use of coin or usd needs parsing by the
         * caller.
         */
        public static class AmountBean {

            private String coin;
            private String google_id;
            private String usd;

            public String getCoin() {
                return coin;
            }

            public String getGoogle_id() {
                return google_id;
            }

            public String getUsd() {
                return usd;
            }

            public void setCoin(String coin) {
                this.coin = coin;
            }

            public void setGoogle_id(String google_id) {
                this.google_id = google_id;
            }

            public void setUsd(String usd) {
                this.usd = usd;
            }
        }

        /**
         * One prize entry with a description string and a pic string.
         */
        public static class PrizeBean {

            private String desc;
            private String pic;

            public String getDesc() {
                return desc;
            }

            public String getPic() {
                return pic;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }
        }
    }
}
