/*
 * Serializable holder for a user's balances. Every amount, including the cashed-out and cash-out
 * values, is kept as a String, so parsing and arithmetic are left to callers.
 */
package com.galmeto.base.bean;

import java.io.Serializable;

public class GoogleConinsModel implements Serializable {

    /**
     * No field is numeric, so an empty or non-numeric string passes through unchanged until a
     * caller parses it.
     */
    private String cashOuted;
    private String cashout;
    private String cash;
    private String silver;
    private String coin;
    private String shell;

    public String getShell() {
        return shell;
    }


    public String getCashOuted() {
        return cashOuted;
    }

    public void setCashOuted(String cashOuted) {
        this.cashOuted = cashOuted;
    }

    public String getCashout() {
        return cashout;
    }

    public void setCashout(String cashout) {
        this.cashout = cashout;
    }

    public String getCash() {
        return cash;
    }

    public void setCash(String cash) {
        this.cash = cash;
    }

    public String getSilver() {
        return silver;
    }

    public void setSilver(String silver) {
        this.silver = silver;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public void setShell(String shell) {
        this.shell = shell;
    }
}
