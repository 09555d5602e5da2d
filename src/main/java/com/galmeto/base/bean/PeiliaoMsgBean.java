/*
 * Serializable holder for a single long time value, which is 0 until set.
 */
package com.galmeto.base.bean;

import java.io.Serializable;

public class PeiliaoMsgBean implements Serializable {
    public long time;
}
