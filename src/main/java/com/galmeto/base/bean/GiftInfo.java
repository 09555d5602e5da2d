/*
 * Holds four public string gift fields in a serializable class with no accessors.
 */
package com.galmeto.base.bean;

import java.io.Serializable;

public class GiftInfo implements Serializable{
    public String coins;
    public String img;
    public String name;
    public String svg;
}
