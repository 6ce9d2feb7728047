package com.fennelin.web;

import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ActivityChromeClient extends WebChromeClient {
	final fennelinWebAcitivity activity;

	ActivityChromeClient(fennelinWebAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture,
			Message resultMsg) {
		WebView newWebView = new WebView(this.activity);
		this.activity.configureWebSettings(newWebView);
		newWebView.setWebViewClient(this.activity.createMiddleUrlClient());
		((WebView.WebViewTransport) resultMsg.obj).setWebView(newWebView);
		resultMsg.sendToTarget();
		return true;
	}

	@Override
	public final void onProgressChanged(WebView view, int progress) {
		if (progress != 100) {
			this.activity.showLoading();
		} else {
			this.activity.hideLoading();
		}
		super.onProgressChanged(view, progress);
	}
}
