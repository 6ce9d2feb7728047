/*
 * Stand-in for China Mobile MM billing SDK (mm.purchasesdk.Purchase): phone-bill payment.
 * Billing stand-in: init succeeds (100), every order ends unpaid (401, the user cancelled)
 * unless a test sets billingCode and billingInfo itself. Results arrive on the main thread, as
 * the SDK's do. Only the members the app calls.
 */
package mm.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Purchase {
    public static final int INIT_OK = 100;
    public static final int ORDER_OK = 102;
    public static final int BILL_CANCEL_FAIL = 401;

    /** The code the next order ends with (default unpaid). */
    public static int billingCode = BILL_CANCEL_FAIL;
    /** What a paid order reports (OrderType, ...). */
    public static HashMap<String, String> billingInfo;

    private static Purchase instance;
    private static int orders;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String appId;

    public static synchronized Purchase getInstance() {
        if (instance == null) {
            instance = new Purchase();
        }
        return instance;
    }

    public void setAppInfo(String appId, String appKey) {
        this.appId = appId;
    }

    public void init(Context context, final OnPurchaseListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onInitFinish(INIT_OK);
            }
        });
    }

    /** Starts the payment of count items of the product; answers the SDK's order id. */
    public String order(Context context, String productId, int count, boolean needInput, final OnPurchaseListener listener) {
        final int code = billingCode;
        final HashMap<String, String> info = code == ORDER_OK ? billingInfo : null;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingFinish(code, info);
            }
        });
        return "MM" + appId + "-" + (++orders);
    }
}
