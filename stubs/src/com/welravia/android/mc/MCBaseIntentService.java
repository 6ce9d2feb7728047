package com.welravia.android.mc;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the carrier SMS billing SDK's service base (com.welravia.android.mc). The real
 * service hands billing results and SMS receipts to these callbacks; with no billing service in
 * this build, none arrive.
 */
public abstract class MCBaseIntentService extends IntentService {

	public MCBaseIntentService() {
		super("MCBaseIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
	}

	public abstract void handleCommonBussiness(Bundle bundle);

	public abstract void handleSMSReceipt(String umo, String code);
}
