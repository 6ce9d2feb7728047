/*
 * Stand-in for China Mobile MM billing SDK (mm.purchasesdk): the listener of Purchase.
 * Only the members the app implements.
 */
package mm.purchasesdk;

import java.util.HashMap;

public interface OnPurchaseListener {
    void onAfterApply();

    void onAfterDownload();

    void onBeforeApply();

    void onBeforeDownload();

    void onBillingFinish(int code, HashMap info);

    void onInitFinish(int code);

    void onQueryFinish(int code, HashMap info);

    void onUnsubscribeFinish(int code);
}
