package com.fennelin.web;

import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ActivityChromeClient extends WebChromeClient {
	final fennelinWebAcitivity activity;

	ActivityChromeClient(fennelinWebAcitivity paramibookstarWebAcitivity) {
		this.activity = paramibookstarWebAcitivity;
	}

	@Override
	public final boolean onCreateWindow(WebView paramWebView, boolean paramBoolean1, boolean paramBoolean2,
			Message paramMessage) {
		WebView localWebView = new WebView(this.activity);
		this.activity.configureWebSettings(localWebView);
		localWebView.setWebViewClient(this.activity.createMiddleUrlClient());
		((WebView.WebViewTransport) paramMessage.obj).setWebView(localWebView);
		paramMessage.sendToTarget();
		return true;
	}

	@Override
	public final void onProgressChanged(WebView paramWebView, int progress) {
		if (progress != 100) {
			this.activity.showLoading();
		} else {
			this.activity.hideLoading();
		}
		super.onProgressChanged(paramWebView, progress);
	}
}
