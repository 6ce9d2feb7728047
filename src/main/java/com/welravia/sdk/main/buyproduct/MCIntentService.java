/*
 * Receives callbacks from MCBaseIntentService; a common-business bundle is switched on its int
 * under key bt, and type 2 is logged as a successful order.
 */
package com.welravia.sdk.main.buyproduct;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welravia.android.mc.MCBaseIntentService;

public class MCIntentService extends MCBaseIntentService {

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			}
		}
	};

	/**
	 * 处理常规业务
	 */
	@Override
	public void handleCommonBussiness(Bundle bundle) {
		// getInt yields 0 when bt is absent, matching no case.
		int businessType = bundle.getInt("bt");
		switch (businessType) {
		case 2:
			Log.i("DingGouTag", "SDK订购成功！");
			break;
		}

	}

	/**
	 * 处理上行应答短信
	 */
	@Override
	public void handleSMSReceipt(String umo, String code) {

	}
}
