/*
 * Stand-in for China Unicom's phone-bill payment screen (a billing service, not rebuilt here; the
 * bundled SDK under src/main/java/com/unicom stays out of the build). It takes no payment: it answers
 * the caller at once as unpaid, with the SDK's result shape (result 1 and the "left without paying"
 * error text that Ydx_PrepareCharge looks for).
 */
package com.unicom.woopenoneway;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UnicomWoOpenPaymentMainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("result", 1);
        data.putExtra("errorstr", "未支付退出");
        setResult(1000, data);
        finish();
    }
}
