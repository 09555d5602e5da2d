/*
 * Holds coin and shell amounts as strings, plus a public isSelected flag that starts false and is
 * read and set directly, with no accessor.
 */
package com.galmeto.base.bean;

public class PearlBean {

    /**
     * coin : 0
     * shell : 108
     */

    private String coin;
    private String shell;
    public boolean isSelected = false;
    public String getCoin() {
        return coin;
    }

    public String getShell() {
        return shell;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public void setShell(String shell) {
        this.shell = shell;
    }
}
