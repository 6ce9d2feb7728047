/*
 * Stand-in for the Alipay payment SDK (com.alipay.android.app.sdk, obfuscated class a_2 =
 * AliPay): pay(orderInfo) blocks and answers the result string of the Alipay plugin. Billing
 * stand-in: it answers unpaid (resultStatus 6001, the user left the payment) unless a test sets
 * resultStatus itself. Only the members the app calls.
 */
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class a_2 {
    /** The status the next payment ends with: 6001 cancelled (default), 9000 paid, 4000 failed. */
    public static String resultStatus = "6001";
    /** The order string of the last payment asked for. */
    public static String lastOrder;

    public a_2(Activity activity, Handler handler) {
    }

    /** pay */
    public String a(String orderInfo) {
        lastOrder = orderInfo;
        String memo = "9000".equals(resultStatus) ? "" : "操作已经取消。";
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + ("9000".equals(resultStatus) ? orderInfo + "&success=\"true\"" : "") + "}";
    }
}
