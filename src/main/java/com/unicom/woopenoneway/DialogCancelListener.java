/*
 * Dialog button handler that dismisses its dialog and then ends the activity as unpaid. It returns
 * result code 1000 with "result" 1 and the localized no-payment message under "errorstr".
 */
package com.unicom.woopenoneway;

import android.content.DialogInterface;
import android.content.Intent;

import com.unicom.woopenoneway.util.ResourceUtil;

final class DialogCancelListener implements
        DialogInterface.OnClickListener {
    private UnicomWoOpenPaymentMainActivity activity;

    DialogCancelListener(
            UnicomWoOpenPaymentMainActivity unicomWoOpenPaymentMainActivity) {
        this.activity = unicomWoOpenPaymentMainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        Intent intent = new Intent();
        intent.putExtra("result", 1);
        intent.putExtra("errorstr",
                this.activity.getResources().getString(
                        ResourceUtil.getResourceId(this.activity,
                                "unicom_no_payment_return", "string")));
        // setResult comes before finish() so the caller receives these extras and not the default
        // cancelled result.
        activity.setResult(1000, intent);
        activity.finish();
    }
}
