/*
 * Stand-in for the Unicom payment SDK's request-code holder (obfuscated name kept as the caller uses it).
 */
package com.unicom.woopenoneway.a;

public final class l {
    /** Request code of the payment screen. */
    public static int a = 4097;
}
