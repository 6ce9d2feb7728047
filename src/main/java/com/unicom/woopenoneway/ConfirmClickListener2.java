/*
 * Dialog button handler that closes its dialog and passes the activity's inputPhone to the
 * activity's uiHandler as message 12.
 */
package com.unicom.woopenoneway;

import android.content.DialogInterface;
import android.os.Message;

final class ConfirmClickListener2 implements
        DialogInterface.OnClickListener {
    private UnicomWoOpenPaymentMainActivity activity;

    ConfirmClickListener2(
            UnicomWoOpenPaymentMainActivity unicomWoOpenPaymentMainActivity) {
        this.activity = unicomWoOpenPaymentMainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Message message;
        (message = new Message()).what = 12;
        // The phone number travels in obj. Code 12 is also the code SmsCodeDialog posts, with its
        // phone, once a code is verified.
        message.obj = this.activity.inputPhone;
        this.activity.uiHandler.sendMessage(message);
    }
}
