/*
 * Defines the four states of a red envelope, each paired with an integer code that getValue()
 * returns and valueOf(int) maps back to a constant.
 */
package com.galmeto.module.redenvelopes;

// 1 表示已打开,2 表示已抢完，3 表示已过期
public enum  RedEnvelopesStatus {
    New(0),
    Opened(1),
    RevOver(2),
    Overdue(3);
    private int value;

    RedEnvelopesStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    public static RedEnvelopesStatus valueOf(int value) {
       switch (value){
           case 0:
               return New;
           case 1:
               return Opened;
           case 2:
               return RevOver;
           case 3:
               return Overdue;
           // Any code outside 0 to 3, negatives included, maps to Opened instead of throwing.
           default:
               return Opened;
       }
    }
}
