/*
 * Kinds of user center, each with an int code. fromValue maps 1 to MODEL, 2 to VIP and any other
 * int, such as 0 or 7, to UNDEFINED.
 */
package com.norrirex.shaishai.ui.user.center;

public enum CenterType {
    
    UNDEFINED(0),
    
    MODEL(1),
    
    VIP(2);
    
    private int value;
    
    private CenterType(int value) {
        this.value = value;
    }
    
    public static CenterType fromValue(int value) {
        switch (value) {
        case 1:
            return MODEL;
        case 2:
            return VIP;
        default:
            return UNDEFINED;
        }
    }
    
    public int getValue() {
        return value;
    }
    
}
