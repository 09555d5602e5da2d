/*
 * Holds six balance values (shell, coin, silver, cash, cashout and cashOuted) as strings with no
 * logic, so callers parse them before doing arithmetic. The sample coin value carries two decimals
 * while shell is a whole number, so coin needs decimal parsing.
 */
package com.galmeto.base.bean;

public class ShellToCoinResultModel {


    /**
     * shell : 962896
     * coin : 200009001.00
     * silver : 0
     * cash : 0
     * cashout : 0
     * cashOuted : 0
     */

    private String shell;
    private String coin;
    private String silver;
    private String cash;
    private String cashout;
    /**
     * cashout and cashOuted differ only by suffix and case but are separate fields with separate
     * accessors; don't mix them up.
     */
    private String cashOuted;

    public String getShell() {
        return shell;
    }

    public void setShell(String shell) {
        this.shell = shell;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getSilver() {
        return silver;
    }

    public void setSilver(String silver) {
        this.silver = silver;
    }

    public String getCash() {
        return cash;
    }

    public void setCash(String cash) {
        this.cash = cash;
    }

    public String getCashout() {
        return cashout;
    }

    public void setCashout(String cashout) {
        this.cashout = cashout;
    }

    public String getCashOuted() {
        return cashOuted;
    }

    public void setCashOuted(String cashOuted) {
        this.cashOuted = cashOuted;
    }
}
