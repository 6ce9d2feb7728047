/*
 * Receives the WeChat SDK's callback intents; for a share response it shows a short toast chosen
 * by the result code and closes itself, and any incoming request just closes it.
 */
package com.fenneLin.activityHd.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.handleIntent(getIntent(), this);
	}

	@Override
	public final void onResp(BaseResp resp) {
		String result = "";

		// Example: errCode -2 gives the cancelled-share message and 0 the success one, while any
		// code outside -5..0 falls to the generic error text.
		switch (resp.errCode) {
		case -5:
			result += "当前微信版本不支持分享！";
			break;
		case -4:
			result += "分享认证错误！";
			break;
		case -3:
			result += "发送失败！";
			break;
		case -2:
			result += "分享已取消！";
			break;
		case -1:
			result += "分享错误！";
			break;
		case 0:
			result += "分享成功！";
			break;
		default:
			result += "一般错误！";
			break;
		}

		Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent makes later getIntent calls return it instead of the one the
		// activity was created with.
		this.setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public final void onReq() {
		finish();
	}
}
