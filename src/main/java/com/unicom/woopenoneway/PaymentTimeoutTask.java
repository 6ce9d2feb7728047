/*
 * Watchdog that waits 20 seconds and then posts message 19 to the activity's uiHandler, but only
 * if isInitOver is still false.
 */
package com.unicom.woopenoneway;

final class PaymentTimeoutTask implements Runnable {
    private UnicomWoOpenPaymentMainActivity activity;

    PaymentTimeoutTask(UnicomWoOpenPaymentMainActivity unicomWoOpenPaymentMainActivity) {
        this.activity = unicomWoOpenPaymentMainActivity;
    }

    public final void run() {
        // An interrupt ends the wait early, and the isInitOver check below then runs at once.
        try {
            Thread.sleep(20000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (!this.activity.isInitOver) {
            this.activity.uiHandler.sendEmptyMessage(19);
        }
    }
}
