/*
 * Holds two balances, coins and shells, both kept as strings, so showing them needs no conversion
 * but arithmetic needs parsing first.
 */
package com.galmeto.base.bean;

/**
 * Wallet balances.
 */
public class MyWalletModel {
    private String coin_remain;
    private String shell_remain;

    public String getCoin_remain() {
        return coin_remain;
    }

    public void setCoin_remain(String coin_remain) {
        this.coin_remain = coin_remain;
    }

    public String getShell_remain() {
        return shell_remain;
    }

    public void setShell_remain(String shell_remain) {
        this.shell_remain = shell_remain;
    }
}
