/*
 * Handler for PhoneNumberDialog that acts on three message codes. Code 1 closes the progress
 * dialog and the phone dialog. Code 2 closes the progress dialog and toasts the String in obj.
 * Code 3 ends the host activity as unpaid with result code 1000. Any other code falls through with
 * no effect.
 */
package com.unicom.woopenoneway;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.unicom.woopenoneway.util.ResourceUtil;

final class ResultHandler2 extends Handler {
    private PhoneNumberDialog dialog;

    ResultHandler2(PhoneNumberDialog phoneNumberDialog) {
        this.dialog = phoneNumberDialog;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        if (message.what == 1) {
            dialog.progressDialog.dismiss();
            dialog.dismiss();
        } else if (message.what == 2) {
            dialog.progressDialog.dismiss();
            String text;
            // Duration 0 is Toast.LENGTH_SHORT. obj must be a String, or the cast throws.
            Toast.makeText(
                    dialog.activity,
                    (text = (String) message.obj),
                    0).show();
        } else if (message.what == 3) {
            Intent intent;
            (intent = new Intent()).putExtra("result", 1);
            intent.putExtra(
                    "errorstr",
                    dialog.activity.getResources().getString(
                            ResourceUtil.getResourceId(dialog.activity,
                                    "unicom_no_payment_return",
                                    "string")));
            // The result must be set before finish() so the caller sees it.
            dialog.activity.setResult(1000, intent);
            dialog.activity.finish();
        }
    }
}
