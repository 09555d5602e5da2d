package com.galmeto.base.bean;

/**
 * Red envelope settings: the platform's share.
 */
public class RedEnvelopesAssignConfig {
    private String platformAssign;

    public String getPlatformAssign() {
        return platformAssign;
    }

    public void setPlatformAssign(String platformAssign) {
        this.platformAssign = platformAssign;
    }
}
