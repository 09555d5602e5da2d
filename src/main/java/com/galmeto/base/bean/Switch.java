package com.galmeto.base.bean;

/**
 * One switch of the app config.
 */
public class Switch {
    private boolean switchs;

    public boolean isSwitchs() {
        return switchs;
    }

    public void setSwitchs(boolean switchs) {
        this.switchs = switchs;
    }
}
