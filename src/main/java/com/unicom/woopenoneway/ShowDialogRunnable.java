/*
 * Runnable that calls authenticateUser on the held activity, so that call can be handed around and
 * run like any other task.
 */
package com.unicom.woopenoneway;

final class ShowDialogRunnable implements Runnable {
    private UnicomWoOpenPaymentMainActivity activity;

    ShowDialogRunnable(UnicomWoOpenPaymentMainActivity unicomWoOpenPaymentMainActivity) {
        this.activity = unicomWoOpenPaymentMainActivity;
    }

    @Override
    public final void run() {
        this.activity.authenticateUser();
    }
}
