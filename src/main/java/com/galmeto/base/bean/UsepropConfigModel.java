/*
 * Holds two prices as strings and a nested FreeTimesBean that repeats the same two names for the
 * free counts.
 */
package com.galmeto.base.bean;

/**
 * Prices of a barrage and a transfer message, and the free times left.
 */
public class UsepropConfigModel {
    private String barrage;
    private String transfer;
    private FreeTimesBean freeTimes;

    public String getBarrage() {
        return barrage;
    }

    public void setBarrage(String barrage) {
        this.barrage = barrage;
    }

    public String getTransfer() {
        return transfer;
    }

    public void setTransfer(String transfer) {
        this.transfer = transfer;
    }

    public FreeTimesBean getFreeTimes() {
        return freeTimes;
    }

    public void setFreeTimes(FreeTimesBean freeTimes) {
        this.freeTimes = freeTimes;
    }

    public static class FreeTimesBean {
        /**
         * These barrage and transfer fields hold the free times, while the outer fields of the
         * same names hold prices, so keep the two apart when reading.
         */
        private String barrage;
        private String transfer;

        public String getBarrage() {
            return barrage;
        }

        public void setBarrage(String barrage) {
            this.barrage = barrage;
        }

        public String getTransfer() {
            return transfer;
        }

        public void setTransfer(String transfer) {
            this.transfer = transfer;
        }
    }
}
