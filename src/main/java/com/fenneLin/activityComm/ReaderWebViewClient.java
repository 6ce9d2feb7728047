package com.fenneLin.activityComm;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the web reader's navigation inside its WebView and, once the first page has loaded,
 * takes the loading view away.
 */
final class ReaderWebViewClient extends WebViewClient {
	final WebReader reader;

	ReaderWebViewClient(WebReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		if (!reader.pageLoaded) {
			reader.pageLoaded = true;
			reader.loadingView.setVisibility(View.GONE);
		}
		super.onPageFinished(view, url);
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
