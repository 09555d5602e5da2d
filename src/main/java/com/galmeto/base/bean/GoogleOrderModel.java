/*
 * Holds a list of purchase options. Each ListBean pairs a google_id with a coin amount and a usd
 * price, all kept as strings.
 */
package com.galmeto.base.bean;

import java.util.List;

public class GoogleOrderModel {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Not Serializable or Parcelable, unlike the other gift models, so entries have to be passed
     * around as object references or rebuilt.
     */
    public static class ListBean {

        private String google_id;
        private String coin;
        private String usd;

        public String getGoogle_id() {
            return google_id;
        }

        public void setGoogle_id(String google_id) {
            this.google_id = google_id;
        }

        public String getCoin() {
            return coin;
        }

        public void setCoin(String coin) {
            this.coin = coin;
        }

        public String getUsd() {
            return usd;
        }

        public void setUsd(String usd) {
            this.usd = usd;
        }
    }
}
