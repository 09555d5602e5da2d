/*
 * Wraps one int isSet value, which is 0 until set.
 */
package com.galmeto.base.bean;

public class SetPwdBean {

    /**
     * isSet : 0
     */

    private int isSet;

    public int getIsSet() {
        return isSet;
    }

    public void setIsSet(int isSet) {
        this.isSet = isSet;
    }
}
