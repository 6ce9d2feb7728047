package com.fenneLin.activityComm;

import android.webkit.WebViewClient;

import com.fenneLin.bookstore.CnetBookApi;

/**
 * Top-up of the telecom store account: the store's recharge page for the signed-in user, in the
 * sign-in screen's WebView (ChargeWebViewClient keeps navigation inside it).
 */
public class Cnet_WebCharge extends Cnet_WebLogin {
	@Override
	String title() {
		return "天翼阅读充值";
	}

	@Override
	WebViewClient client() {
		return new ChargeWebViewClient(this);
	}

	@Override
	String startUrl() {
		return CnetBookApi.HOST + "/account/recharge?userId=" + CnetBookApi.getInstance().userId;
	}
}
