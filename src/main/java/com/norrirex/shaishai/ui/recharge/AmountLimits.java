/*
 * Holds the single-recharge ceiling that both the amount dialog and the activity's restored
 * selection are checked against.
 */
package com.norrirex.shaishai.ui.recharge;

public final class AmountLimits {

    /** 单次充值的最大金额 */
    public static int maxAmount = 500000;
}
