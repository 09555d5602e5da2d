package com.galmeto.base.bean;

/**
 * Id of the sent SMS code.
 */
public class SmsResult {
    private String smsid;

    public String getSmsid() {
        return smsid;
    }

    public void setSmsid(String smsid) {
        this.smsid = smsid;
    }
}
