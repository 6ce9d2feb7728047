/*
 * Click handler that gives up on the payment: it returns result code 1000 to the activity's
 * caller, with "result" set to 1 and "errorstr" set to the localized no-payment text, then closes
 * the activity.
 */
package com.unicom.woopenoneway;

import android.content.Intent;
import android.view.View;

import com.unicom.woopenoneway.util.ResourceUtil;

final class CancelClickListener implements View.OnClickListener {
    private UnicomWoOpenPaymentMainActivity activity;

    CancelClickListener(
            UnicomWoOpenPaymentMainActivity unicomPaymentMainActivity) {
        this.activity = unicomPaymentMainActivity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent;
        (intent = new Intent()).putExtra("result", 1);
        intent.putExtra(
                "errorstr",
                this.activity.getResources().getString(
                        ResourceUtil.getResourceId(this.activity,
                                "unicom_no_payment_return",
                                "string")));
        // The result has to be set before finish() for the caller to receive it.
        this.activity.setResult(1000, intent);
        this.activity.finish();
    }
}
