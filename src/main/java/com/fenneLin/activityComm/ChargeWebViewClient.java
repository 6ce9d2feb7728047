/*
 * Web client for Cnet_WebCharge. On a finished load while owner.pageLoaded is false, it lets the
 * owner finish setting up and swaps toolbarView for toolbarLayout. Every link the page follows is
 * loaded into the same WebView.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class ChargeWebViewClient extends WebViewClient {
	final Cnet_WebCharge owner;

	ChargeWebViewClient(Cnet_WebCharge cnet_webcharge) {
		owner = cnet_webcharge;
	}

	public final void onPageFinished(WebView webview, String s) {
		       if(!owner.pageLoaded)
		        {
		            owner.onReady();
		            owner.toolbarView.setVisibility(View.GONE);
		            owner.toolbarLayout.setVisibility(View.VISIBLE);
		        }
		        super.onPageFinished(webview, s);
	}
	
	public final boolean shouldOverrideUrlLoading(WebView webview, String s) {
        webview.loadUrl(s);
        return true;
	}
}
