/*
 * Serializable red-packet state with public fields: type and isOpen start at 0 and isShowing at
 * true. toString lists flag, endTS, type and isOpen but leaves out isShowing.
 */
package com.galmeto.base.bean;

import java.io.Serializable;

public class RedpacketModel implements Serializable {
    public int type = 0;
    public int isOpen = 0;
    public String flag;
    public String endTS;
    public boolean isShowing = true;

    @Override
    public String toString() {
        return "RedpacketModel{" +
                "flag='" + flag + '\'' +
                ", endTS='" + endTS + '\'' +
                ", type=" + type +
                ", isOpen=" + isOpen +
                '}';
    }
}
