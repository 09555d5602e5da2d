package com.galmeto.base.bean;

/**
 * User level with its experience and the experience of the next level.
 */
public class UserLevelModel {
    private int lev;
    private int exp;
    private int nextexp;

    public int getLev() {
        return lev;
    }

    public void setLev(int lev) {
        this.lev = lev;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public int getNextexp() {
        return nextexp;
    }

    public void setNextexp(int nextexp) {
        this.nextexp = nextexp;
    }
}
