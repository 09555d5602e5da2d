/*
 * Holds the platform's share as a float, which reads 0 until it is set.
 */
package com.galmeto.base.bean;

/**
 * Red envelope settings: the platform's share.
 */
public class RedEnvelopesAssignConfig {
    private float platformAssign;

    public float getPlatformAssign() {
        return platformAssign;
    }

    public void setPlatformAssign(float platformAssign) {
        this.platformAssign = platformAssign;
    }
}
